/*
 * Serves one fixed media source over HTTP, transcoded on the fly by IjkTranscoder. Every request,
 * whatever its path, gets a fresh TranscodeResponse that owns its own transcoder. Its send writes
 * a raw status line and Content-Type, then copies transcoder output to the socket until read
 * returns zero or less. It then closes the stream and releases the transcoder. The container
 * format defaults to matroska when none is given.
 */
package nolist.base.data.network.httpd;

import java.io.OutputStream;
import java.io.PrintWriter;

import fi.iki.elonen.NanoHTTPD;

import tv.danmaku.ijk.media.player.IjkTranscoder;

public class TranscodeServer extends BaseHttpServer {
    private String source;
    private String requestHeaders;
    private String format = "matroska";

    public TranscodeServer(String source, String sourceFormat, String requestHeaders, String address, int port) {
        super(address, port);
        this.source = source;
        this.requestHeaders = requestHeaders;
        if (sourceFormat != null) {
            this.format = sourceFormat;
        }
    }

    @Override
    protected NanoHTTPD.Response createResponse(IHTTPSession session) {
        try {
            return new TranscodeResponse(source, format);
        } catch (Exception e) {
            e.printStackTrace();
            return createErrorResponse();
        }
    }

    class TranscodeResponse extends NanoHTTPD.Response {

        private String source;
        private String format;
        private IjkTranscoder transcoder;

        public TranscodeResponse(String source, String sourceFormat) {
            // The status, mime and body passed here go unused, since send is overridden and writes
            // its own headers.
            super(Status.OK, null, null, 0);
            transcoder = new IjkTranscoder();
            this.source = source;
            format = sourceFormat;

            // These options are fixed per response, before any data source is set; request headers
            // are added later in streamMedia.
            transcoder.setOption(4, "mediacodec", 1L);
            transcoder.setOption(4, "framedrop", 1L);
            transcoder.setOption(4, "start-on-prepared", 0L);
            transcoder.setOption(1, "http-detect-range-support", 0L);
            transcoder.setOption(2, "skip_loop_filter", 48L);
        }

        /**
         * streamMedia catches its own exceptions, so the stream is closed and the transcoder
         * released even when streaming failed.
         */
        @Override
        protected void send(OutputStream outputStream) {
            streamMedia(outputStream, source, format);
            closeStream(outputStream);
            transcoder.release();
        }

        private void closeStream(OutputStream outputStream) {
            try {
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void streamMedia(OutputStream outputStream, String url,
                                 String sourceFormat) {
            try {
                if (requestHeaders != null) {
                    transcoder.setOption(1, "headers", requestHeaders);
                }
                // If the source cannot be opened, the client gets a 500 status line and an empty
                // body instead of media.
                transcoder.setDataSource(url, sourceFormat);
            } catch (Exception e) {
                e.printStackTrace();
                sendHeaders(outputStream, Response.Status.INTERNAL_ERROR);
                return;
            }

            try {
                sendHeaders(outputStream, Response.Status.OK);
                streamTranscoded(outputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void sendHeaders(OutputStream out, Status responseStatus) {
            PrintWriter pw = new PrintWriter(out);

            String mime;

            // mpegts maps to video/mpeg, matroska to an empty Content-Type value, and every other
            // format to video/mp4.
            switch (format) {
                case "mpegts":
                    mime = "video/mpeg";
                    break;
                case "matroska":
                    mime = "";
                    break;
                default:
                    mime = "video/mp4";
            }

            // getDescription gives code and reason together, e.g. "200 OK", so the line reads
            // "HTTP/1.1 200 OK". No Content-Length is sent, so the body ends when the stream
            // closes.
            pw.print("HTTP/1.1 " + responseStatus.getDescription() + " \r\n");
            pw.print("Content-Type: " + mime + "\r\n");
            pw.print("\r\n");
            pw.flush();
        }

        private void streamTranscoded(OutputStream outputStream) throws Exception {
            byte[] buffer = new byte[1024 * 16];
            int bytesRead;
            // A read of zero or less ends the copy; each chunk of up to 16 KiB is written as soon
            // as it is read.
            while ((bytesRead = transcoder.read(buffer, buffer.length)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
        }
    }
}
