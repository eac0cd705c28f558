// Stand-in for ijkplayer's IjkVideoView (not served). There is no decoder: it reads its stream on a background
// thread (http(s) with the "headers" option, or file://) and posts to the main looper: prepared once the first
// data arrives, completion at the end of the stream, an error when it cannot open or read it. Nothing is drawn.
// Position and duration count bytes of the stream (duration = content length, -1 when unknown); a seek can
// only skip forward.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;

import java.io.EOFException;
import java.io.InputStream;
import java.net.URLConnection;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IOption;
import tv.danmaku.ijk.media.player.IjkTranscoder;

public class IjkVideoView extends View implements MediaController.MediaPlayerControl, IOption {
    private final IMediaPlayer player = new IMediaPlayer() {};
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private String headers;
    private volatile InputStream input;
    private volatile long length = -1, position, seekTarget;
    private boolean playing, released;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) { onPreparedListener = listener; }
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) { onCompletionListener = listener; }
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) { onErrorListener = listener; }

    /** No info events: nothing is decoded or rendered. */
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
    }

    @Override
    public void setOption(int category, String name, String value) {
        if ("headers".equals(name)) headers = value;
    }

    /** Decoder tuning: nothing to tune. */
    @Override
    public void setOption(int category, String name, long value) {
    }

    public void setMediaController(IjkMediaController controller) {
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
    }

    public void setVideoURI(final Uri uri) {
        new Thread(() -> load(uri.toString())).start();
    }

    private void load(String url) {
        try {
            URLConnection connection = IjkTranscoder.openSource(url, headers);
            input = connection.getInputStream();
            length = connection.getContentLength();
            byte[] buffer = new byte[16 * 1024];
            int read = input.read(buffer);
            if (read < 0) throw new EOFException("empty stream");
            handler.post(() -> {
                if (!released && onPreparedListener != null) onPreparedListener.onPrepared(player);
            });
            while (read >= 0) {
                // Bytes count toward the position as soon as they are read, before the wait below.
                // Right after prepare, the position already shows the first chunk (up to 16384
                // bytes) even though start has not been called.
                position += read;
                synchronized (this) {
                    while (!playing && !released) wait();
                }
                if (released) return;
                if (seekTarget > position) position += input.skip(seekTarget - position);
                read = input.read(buffer);
            }
            handler.post(() -> {
                pause();
                if (!released && onCompletionListener != null) onCompletionListener.onCompletion(player);
            });
        } catch (Exception e) {
            handler.post(() -> {
                if (!released && onErrorListener != null) onErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO);
            });
        }
    }

    public synchronized void stopPlayback() {
        released = true;
        notifyAll();
        try {
            if (input != null) input.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    public synchronized void start() {
        playing = true;
        notifyAll();
    }

    @Override
    public synchronized void pause() {
        playing = false;
    }

    @Override
    public synchronized boolean isPlaying() {
        return playing;
    }

    @Override
    public int getDuration() { return (int) length; }

    @Override
    public int getCurrentPosition() { return (int) position; }

    @Override
    public void seekTo(int position) { seekTarget = position; }

    /**
     * The stub reports bytes read over the content length, so 250 of 1000 gives 25. With an
     * unknown length it reports 0.
     */
    @Override
    public int getBufferPercentage() { return length > 0 ? (int) (100 * position / length) : 0; }

    @Override
    public boolean canPause() { return true; }

    /**
     * This stub never seeks backward; ijkplayer's IjkVideoView can.
     */
    @Override
    public boolean canSeekBackward() { return false; }

    @Override
    public boolean canSeekForward() { return true; }

    @Override
    public int getAudioSessionId() { return 0; }
}
