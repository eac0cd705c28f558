package com.zenvovel.ads.util;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

/**
 * Decodes a complete GIF into full-screen ARGB_4444 bitmaps, one per frame, during read(). After
 * the first read or format error, status is non-zero and parsing stops, but the frames already
 * read are kept.
 */
public class GifDecoder {

    /* Fields */

    /** GIF data input stream */
    protected InputStream input;
    /** Current status */
    protected int status;

    /** Full image width */
    protected int width;
    /** Full image height */
    protected int height;

    /** Global color table used */
    protected boolean hasGlobalColorTable;
    /** Size of global color table */
    protected int globalColorTableSize;
    /** Background color index */
    protected int backgroundColorIndex;
    /** Background color */
    protected int backgroundColor;

    /** Background color of last frame */
    protected int lastBackgroundColor;
    /** Pixel aspect ratio */
    protected int pixelAspectRatio;

    /** Global Color Table */
    protected int[] globalColorTable;
    /** Active Color Table */
    protected int[] activeColorTable;
    /** Local Color Table */
    protected int[] localColorTable;
    /** Current frame */
    protected Bitmap currentFrame;
    /** Previous bitmap frame */
    protected Bitmap previousFrame;

    /** Local color table used */
    protected boolean hasLocalColorTable;
    /** Frame is interlaced */
    protected boolean interlaced;
    /** Size of local color table */
    protected int localColorTableSize;

    /** Frame x position in pixels */
    protected int frameX;
    /** Frame y position in pixels */
    protected int frameY;
    /** Frame width */
    protected int frameWidth;
    /** Frame height */
    protected int frameHeight;
    /** Previous frame rectangle */
    protected int lastX;
    /** Previous frame rectangle */
    protected int lastY;
    /** Previous frame rectangle */
    protected int lastWidth;
    /** Previous frame rectangle */
    protected int lastHeight;

    /** Current data block */
    protected byte[] block = new byte[256];
    /** Block size */
    protected int blockSize = 0;

    /** Last graphic control extension info */
    protected int disposal = 0;
    /** Disposal method of previous frame */
    protected int lastDisposal = 0;
    /** Use transparent color */
    protected boolean hasTransparency = false;
    /** Delay in milliseconds */
    protected int delayMs = 0;
    /** Transparent color index */
    protected int transparentIndex;
    /** Number of frames in GIF file */
    protected int frameCount;

    /* Working arrays */

    protected byte[] indexPixels;
    protected byte[] suffixes;

    /** Vector of GifFrame objects */
    protected Vector<GifFrame> frames;
    /** Number of iterations, 0 = infinite */
    protected int loopCount = 1;

    /**
     * LZW decoder working arrays.
     */
    protected short[] prefixes;
    /**
     * Sized 4097 so a full chain of 4096 codes can be held, plus the extra first pixel pushed when
     * a code equals the next free slot.
     */
    protected byte[] stack;

    /* Getters */

    /**
     * Gets display duration for specified frame.
     *
     * @param index int index of frame
     * @return delay in milliseconds
     */
    public int getDelay(int index) {
        // This writes the same field that carries the pending frame's delay while parsing, so call
        // it only after read() has finished. An out-of-range index returns -1.
        delayMs = -1;
        if ((index >= 0) && (index < frameCount)) {
            delayMs = frames.elementAt(index).delay;
        }
        return delayMs;
    }

    /**
     * Gets the number of frames read from file.
     *
     * @return frame count
     */
    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Gets the "Netscape" iteration count, if any.
     * A count of 0 means repeat indefinitiely.
     *
     * @return iteration count if one was specified, else 1.
     */
    public int getLoopCount() {
        return loopCount;
    }

    /* Renderer */

    /**
     * Creates new frame image from current data (and previous
     * frames as specified by their disposition codes).
     */
    protected void renderFrame() {
        // The canvas starts fully transparent (all zeros) at the logical screen size.
        int[] dest = new int[width * height];

        // fill in starting image contents based on last image's dispose code
        if (lastDisposal > 0) {
            // Disposal 3 restores the frame before the previous one. frameCount already includes
            // the current frame, so the third frame gets n = 1 and uses frame 0. For the second
            // frame, the canvas starts blank.
            if (lastDisposal == 3) {
                // use image before last
                int n = frameCount - 2;
                if (n > 0) {
                    previousFrame = getFrame(n - 1);
                } else {
                    previousFrame = null;
                }
            }

            if (previousFrame != null) {
                // Starts from the previous full image, so only the current frame's rectangle
                // changes it.
                previousFrame.getPixels(dest, 0, width, 0, 0, width, height);

                // copy back last image
                if (lastDisposal == 2) {
                    // fill last image rect area with background color
                    int color = 0;
                    // When the current frame has transparency, the disposed area becomes
                    // transparent instead of the background color.
                    if (!hasTransparency) {
                        color = lastBackgroundColor;
                    }
                    for (int i = 0; i < lastHeight; i++) {
                        int y = lastY + i;
                        // Rows past the screen are skipped, and columns are clipped to the screen
                        // width. For example, lastX 90 with lastWidth 20 on a 100-wide screen
                        // clears 10 pixels per row.
                        if (y >= height) {
                            break;
                        }
                        int n1 = y * width + lastX;
                        int n2 = n1 + Math.min(lastWidth, width - lastX);
                        for (int k = n1; k < n2; k++) {
                            dest[k] = color;
                        }
                    }
                }
            }
        }

        // copy each source line to the appropriate place in the destination

        int pass = 1;
        // Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every 4th
        // from 2, and every 2nd from 1. At height 8, source rows land on 0, 4, 2, 6, 1, 3, 5, 7.
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frameHeight; i++) {
            int line = i;
            if (interlaced) {
                if (iline >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                        default:
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }
            line += frameY;
            if (line < height) {
                int k = line * width;
                int dx = k + frameX; // start of line in dest
                int dlim = dx + frameWidth; // end of dest line
                // Clips the line at the right edge of the screen.
                if ((k + width) < dlim) {
                    dlim = k + width; // past dest edge
                }
                int sx = i * frameWidth; // start of line in source
                while (dx < dlim) {
                    // map color and insert in destination
                    int index = ((int) indexPixels[sx++]) & 0xff;
                    int c = activeColorTable[index];
                    // A zero color, such as the transparent slot blanked in readImage, leaves the
                    // underlying pixel unchanged.
                    if (c != 0) {
                        dest[dx] = c;
                    }
                    dx++;
                }
            }
        }

        // Replaces the bitmap made in readImage. This one is the bitmap stored for the frame.
        currentFrame = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_4444);
    }

    /* Public */

    /**
     * Gets the image contents of frame n.
     *
     * @return frame bitmap, or null if no frames were read.
     */
    public Bitmap getFrame(int n) {
        if (frameCount <= 0) {
            return null;
        }

        // The index wraps. For example, with 5 frames, 7 gives frame 2.
        n = n % frameCount;
        return frames.elementAt(n).image;
    }

    /**
     * Reads GIF image from stream
     *
     * @param stream the stream of data to read image from
     * @return read status code (0 = no errors)
     */
    public int read(InputStream stream) {
        // Clears the status, count, frames and color tables. Other fields keep their values from
        // an earlier read.
        reset();
        if (stream != null) {
            // prepare to read from stream
            input = stream;
            readHeader();
            if (!hasError()) {
                readContents();
                if (frameCount < 0) {
                    status = 1;
                }
            }
        } else {
            status = 2;
        }

        // The stream is closed in every case, including when it is null, because the exception is
        // ignored.
        try {
            stream.close();
        } catch (Exception ignored) {
        }

        return status;
    }

    /* Decoder methods */

    /**
     * Decodes LZW image data into color table indices.
     */
    protected void decodePixels() {

        // Working arrays are reused across frames. The pixel buffer only grows.
        int pixelCount = frameWidth * frameHeight;
        if ((indexPixels == null) || (indexPixels.length < pixelCount)) {
            indexPixels = new byte[pixelCount];
        }
        if (prefixes == null) {
            prefixes = new short[4096];
        }
        if (suffixes == null) {
            suffixes = new byte[4096];
        }
        if (stack == null) {
            stack = new byte[4097];
        }

        // Initialize GIF data stream decoder
        int data_size = readByte();
        // The minimum code size must be 0-11 so codes fit in 12 bits and in the 4096-entry tables.
        // A -1 from the end of the stream is rejected here too.
        if (data_size < 0 || data_size > 11) {
            // codes are limited to 12 bits
            status = 1;
            return;
        }
        // For example, data_size 8 gives clear 256, end 257, first free code 258, and 9-bit codes
        // with mask 511.
        int clear = 1 << data_size;
        int end_of_information = clear + 1;
        int available = clear + 2;
        int old_code = -1;
        int code_size = data_size + 1;
        int code_mask = (1 << code_size) - 1;
        for (int code = 0; code < clear; code++) {
            prefixes[code] = 0;
            suffixes[code] = (byte) code;
        }

        // Decode GIF pixel stream
        int datum, first, count, bits, in_code;
        int pi = 0;
        int top = 0;
        int i = 0;
        int bi = 0;
        int code = 0;
        datum = bits = count = first = 0;
        for (i = 0; i < pixelCount; ) {
            if (top == 0) {
                if (bits < code_size) {

                    // Load bytes until there are enough bits for a code
                    if (count == 0) {
                        // Read a new data block
                        count = readBlock();
                        if (count <= 0) {
                            break;
                        }
                        bi = 0;
                    }
                    // Bits are packed least significant first, so each new byte goes above the
                    // bits already held.
                    datum += (((int) block[bi]) & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }
                // Get the next code
                code = datum & code_mask;
                datum >>= code_size;
                bits -= code_size;

                // Interpret the code
                if ((code > available) || (code == end_of_information)) {
                    break;
                }
                if (code == clear) {
                    // Reset decoder
                    code_size = data_size + 1;
                    code_mask = (1 << code_size) - 1;
                    available = clear + 2;
                    old_code = -1;
                    continue;
                }
                // The first code after a clear is a literal pixel and starts the chain.
                if (old_code == -1) {
                    stack[top++] = suffixes[code];
                    old_code = code;
                    first = code;
                    continue;
                }
                in_code = code;
                // The code being defined right now stands for the previous string plus that
                // string's first character.
                if (code == available) {
                    stack[top++] = (byte) first;
                    code = old_code;
                }
                // Walks back to a root code. Pixels are pushed in reverse, so popping yields them
                // left to right.
                while (code > clear) {
                    stack[top++] = suffixes[code];
                    code = prefixes[code];
                }
                first = ((int) suffixes[code]) & 0xff;

                // Add a new string to the string table
                if (available >= 4096) {
                    break;
                }
                stack[top++] = (byte) first;
                prefixes[available] = (short) old_code;
                suffixes[available] = (byte) first;
                available++;
                // The code width grows when the next free code needs another bit. For example,
                // available 512 with 9-bit codes gives width 10 and mask 511 + 512 = 1023.
                if (((available & code_mask) == 0)
                        && (available < 4096)) {
                    code_size++;
                    code_mask += available;
                }
                old_code = in_code;
            }
            // Pop a pixel off the pixel stack
            top--;
            indexPixels[pi++] = stack[top];
            i++;
        }

        // Pixels never produced by short or broken data become index 0.
        for (i = pi; i < pixelCount; i++) {
            indexPixels[i] = 0; // clear missing pixels
        }

    }

    /**
     * Returns true if an error was encountered during reading/decoding
     */
    protected boolean hasError() {
        return status != 0;
    }

    /**
     * Initializes or re-initializes reader
     */
    protected void reset() {
        status = 0;
        frameCount = 0;
        frames = new Vector<GifFrame>();
        globalColorTable = null;
        localColorTable = null;
    }

    /**
     * Reads a single byte from the input stream.
     */
    protected int readByte() {
        int curByte;
        try {
            // End of stream returns -1 without setting an error. Only an exception sets the
            // status.
            curByte = input.read();
        } catch (Exception e) {
            curByte = 0;
            status = 1;
        }
        return curByte;
    }

    /**
     * Reads next variable length block from input.
     *
     * @return number of bytes stored in "buffer"
     */
    protected int readBlock() {
        blockSize = readByte();
        int n = 0;
        // A size byte of 0 or -1 reads nothing and returns 0. A block that ends early sets the
        // error status.
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    count = input.read(block, n, blockSize
                            - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (n < blockSize) {
                status = 1;
            }
        }
        return n;
    }

    /**
     * Reads color table as 256 RGB integer values
     *
     * @param ncolors int number of colors to read
     * @return int array containing 256 colors (packed ARGB with full alpha)
     */
    protected int[] readColorTable(int ncolors) {
        // ncolors is a power of two from 2 to 256, so it always fits the 256-entry table.
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            int count;
            while (n < nbytes && (count = input.read(c, n, nbytes - n)) > 0) {
                n += count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (n < nbytes) {
            status = 1;
        } else {
            // Unused entries stay 0, which renders as transparent.
            tab = new int[256]; // max size to avoid bounds checks
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = ((int) c[j++]) & 0xff;
                int g = ((int) c[j++]) & 0xff;
                int b = ((int) c[j++]) & 0xff;
                // Packed as opaque ARGB. For example, r 255, g 128, b 0 gives 0xFFFF8000.
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    /**
     * Reads Graphic Control Extension values
     */
    protected void readGraphicControl() {
        readByte(); // block size
        int packed = readByte(); // packed fields
        // Bits 2-4 of the packed byte hold the disposal method.
        disposal = (packed & 0x1c) >> 2; // disposal method
        if (disposal == 0) {
            disposal = 1; // elect to keep old image if discretionary
        }
        hasTransparency = (packed & 1) != 0;
        // GIF delays are in hundredths of a second. For example, 5 gives 50 ms.
        delayMs = readShort() * 10; // delay in milliseconds
        transparentIndex = readByte(); // transparent color index
        readByte(); // block terminator
    }

    /**
     * Main file parser.  Reads GIF content blocks.
     */
    protected void readContents() {
        // read GIF file content blocks
        boolean done = false;
        // Stops at the trailer or at the first error. A file cut short ends with an error status,
        // but its earlier frames are kept.
        while (!(done || hasError())) {
            int code = readByte();
            switch (code) {

                case 0x2C: // image separator
                    readImage();
                    break;

                case 0x21: // extension
                    code = readByte();
                    switch (code) {
                        case 0xf9: // graphics control extension
                            readGraphicControl();
                            break;

                        case 0xff: // application extension
                            readBlock();
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                // The application identifier is the first 11 bytes of the block.
                                app += (char) block[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readLoopCount();
                            } else {
                                skipBlocks(); // don't care
                            }
                            break;

                        case 0xfe: // comment extension
                            skipBlocks();
                            break;

                        case 0x01: // plain text extension
                            skipBlocks();
                            break;

                        default: // uninteresting extension
                            skipBlocks();
                    }
                    break;

                case 0x3b: // terminator
                    done = true;
                    break;

                default:
                    // Any other byte, including -1 at the end of the stream, counts as an error.
                    status = 1;
            }
        }
    }

    /**
     * Reads GIF file header information.
     */
    protected void readHeader() {
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }
        // Only the GIF prefix is checked. The version bytes are ignored.
        if (!id.startsWith("GIF")) {

            status = 1;
            return;
        }
        readLogicalScreen();
        // Rejects empty screens, and sizes whose pixel count overflows an int, such as 65535 x
        // 65535. Reading past the end gives -1, which fails the positive check.
        if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
            status = 1;
            return;
        }
        if (hasGlobalColorTable && !hasError()) {
            globalColorTable = readColorTable(globalColorTableSize);
            if (globalColorTable != null && backgroundColorIndex >= 0
                    && backgroundColorIndex < globalColorTable.length) {
                backgroundColor = globalColorTable[backgroundColorIndex];
            }
        }
    }

    /**
     * Reads next frame image
     */
    protected void readImage() {
        frameX = readShort(); // (sub)image position & size
        frameY = readShort();
        frameWidth = readShort();
        frameHeight = readShort();

        // Past the end of the stream, readShort returns -1, so the negative checks stop a
        // truncated descriptor.
        if (frameX < 0 || frameY < 0 || frameWidth < 0 || frameHeight < 0
                || (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
            status = 1;
            return;
        }

        int packed = readByte();
        hasLocalColorTable = (packed & 0x80) != 0; // 1 - local color table flag
        // Size runs from 2 to 256. For example, low bits 7 give 256 entries.
        localColorTableSize = (int) Math.pow(2, (packed & 0x07) + 1); // 6-8 - local color table size

        interlaced = (packed & 0x40) != 0; // 2 - interlace flag
        if (hasLocalColorTable) {
            localColorTable = readColorTable(localColorTableSize);
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable;
            // When the background index is also the transparent index, disposal to background
            // clears to transparent.
            if (backgroundColorIndex == transparentIndex) {
                // don't clear if needed
                backgroundColor = 0;
            }
        }
        if (activeColorTable == null) {
            status = 1; // no color table defined
        }

        if (hasError()) {
            return; // decode error encountered
        }

        // A -1 index from the end of the stream turns transparency off.
        if (hasTransparency && (transparentIndex < 0 || transparentIndex >= activeColorTable.length)) {
            hasTransparency = false;
        }
        // The transparent entry is blanked only while this frame decodes and is restored
        // afterwards, because a global table is shared by later frames.
        int save = 0;
        if (hasTransparency) {
            save = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0; // set transparent color if specified
        }

        decodePixels();
        skipBlocks(); // read final block

        if (hasError()) {
            return; // decode error encountered
        }
        // Incremented before rendering, because the disposal-3 lookup in renderFrame depends on
        // it.
        frameCount++;
        currentFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        renderFrame();
        frames.addElement(new GifFrame(currentFrame, delayMs));

        if (hasTransparency) {
            activeColorTable[transparentIndex] = save;
        }
        // Saves this frame's disposal, rectangle and image for the next frame. It then clears the
        // per-frame control values, so a frame without its own control block gets the defaults.
        resetFrameState();
    }

    /**
     * Reads Logical Screen Descriptor
     */
    protected void readLogicalScreen() {
        // logical screen size
        width = readShort();
        height = readShort();

        // packed fields
        int packed = readByte();
        hasGlobalColorTable = (packed & 0x80) != 0; // 1 : global color table flag
        // 2-4 : color resolution
        // 5 : gct sort flag
        globalColorTableSize = 2 << (packed & 7); // 6-8 : gct size

        backgroundColorIndex = readByte(); // background color index
        pixelAspectRatio = readByte(); // pixel aspect ratio
    }

    /**
     * Reads next loop count
     */
    protected void readLoopCount() {
        // we know we have a NETSCAPE2.0 extension, we'd better get the loop count
        do {
            // Sub-block id 1 carries the loop count as a 16-bit little-endian value. For example,
            // bytes 0x05 0x00 give 5, and 0x00 0x00 means repeat forever.
            readBlock();

            // check for loop count statement

            if (block[0] == 1) {
                loopCount = ((int) block[1]) & 0xFF;
                loopCount = loopCount | (((int) block[2]) & 0xFF) << 8;
            }
        } while ((blockSize > 0) && !hasError());
    }

    /**
     * Reads next 16-bit value, LSB first
     */
    protected int readShort() {

        // read 16-bit value, LSB first
        return readByte() | (readByte() << 8);
    }

    /**
     * Resets frame state for reading next image.
     */
    protected void resetFrameState() {
        lastDisposal = disposal;
        lastX = frameX;
        lastY = frameY;
        lastWidth = frameWidth;
        lastHeight = frameHeight;
        previousFrame = currentFrame;
        lastBackgroundColor = backgroundColor;

        disposal = 0;
        hasTransparency = false;
        delayMs = 0;
        localColorTable = null;
    }

    /**
     * Skips variable length blocks up to and including
     * next zero length block.
     */
    protected void skipBlocks() {
        // Stops after a zero-length block. A -1 size at the end of the stream also stops it.
        do {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }

    private static class GifFrame {
        public GifFrame(Bitmap im, int del) {
            image = im;
            delay = del;
        }

        public Bitmap image;
        public int delay;
    }

}
