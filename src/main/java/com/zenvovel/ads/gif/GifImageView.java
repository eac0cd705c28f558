/*
 * Shows an animated GIF in an ImageView. The constructor decodes the whole stream into frames up
 * front and then starts playback. play() runs a FrameLoop on a new background thread. The loop
 * walks the decoded frames, posts each bitmap through the handler to the thread that built the
 * view, and sleeps for that frame's delay. stop() sets the running loop's flag and drops it, so a
 * later play() starts a fresh thread from frame zero.
 */
package com.zenvovel.ads.gif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.zenvovel.ads.util.AndroidUtils;
import com.zenvovel.ads.util.GifDecoder;

import java.io.InputStream;

@SuppressLint({"AppCompatCustomView", "ViewConstructor"})
public class GifImageView extends ImageView {

    /* Fields */

    private Handler handler = new Handler();
    private GifDecoder decoder = new GifDecoder();
    private FrameLoop player;

    /* Constructor */

    public GifImageView(Context context, InputStream in) {
        super(context);
        decoder.read(in);
        play();
    }

    /* Public */

    public void play() {
        // Only one loop is kept, so a call made while a loop is active is ignored.
        if (player != null) return;

        player = new FrameLoop();
        new Thread(player).start();
    }

    public void stop() {
        if (player == null) return;

        // The flag is only checked between frames, so the current frame's delay still runs out
        // before the thread ends.
        player.requestStop();
        player = null;
    }

    /* Classes */

    private class FrameLoop implements Runnable {

        /* Fields */

        private volatile boolean stopped;

        /* Overridden */

        @Override
        public void run() {
            // A loop count of 0 means repeat forever, because iteration never grows and 0 <= 0
            // stays true until stopped. Any other count gives loopCount + 1 passes: with 2, the
            // passes run at iteration 0, 1 and 2.
            final int frameCount = decoder.getFrameCount();
            final int loopCount = decoder.getLoopCount();

            int iteration = 0;

            do {
                for (int i = 0; i < frameCount && !stopped; i++) {
                    final Bitmap bitmap = decoder.getFrame(i);
                    handler.post(() -> showFrame(bitmap));
                    AndroidUtils.sleep(decoder.getDelay(i));
                }

                if (loopCount != 0) iteration++;
            } while (!stopped && iteration <= loopCount);
        }

        /* Private */

        private void showFrame(Bitmap bitmap) {
            // A null bitmap, which is what getFrame returns when no frames were decoded, or a
            // recycled bitmap is skipped instead of being shown.
            if (bitmap != null && !bitmap.isRecycled())
                setImageBitmap(bitmap);
        }

        synchronized void requestStop() {
            stopped = true;
        }

    }

}
