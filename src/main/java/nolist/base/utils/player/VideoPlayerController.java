/*
 * A media controller overlay for an IjkVideoView that also registers itself as the view's
 * prepared, completion, error and info listener. It forwards each of those events to an optional
 * OnVideoPlayerListener. Once prepared, playback starts automatically. On supported API levels,
 * hiding the controller also hides the navigation bar, and the controller reappears when the
 * system bars become visible again. A back-key press goes straight to the activity's
 * onBackPressed.
 */
package nolist.base.utils.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.IjkMediaController;
import tv.danmaku.ijk.media.widget.IjkVideoView;

public class VideoPlayerController extends IjkMediaController implements IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {

    /**
     * Evaluated once, when the class loads.
     */
    private static final boolean supportsSystemUi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    private IjkVideoView videoView;

    private OnVideoPlayerListener listener;

    private Activity activity;

    public VideoPlayerController(Activity activity, IjkVideoView videoView) {
        super(activity);
        this.videoView = videoView;
        // The activity must be assigned before the next call, because
        // setOnSystemUiVisibilityChangeListener returns early when activity is null.
        // getActivityWindow also casts the context passed to super to Activity, so that context
        // must be an Activity.
        this.activity = activity;
        setOnSystemUiVisibilityChangeListener(getActivityWindow().getDecorView());
        this.videoView.setOnPreparedListener(this);
        this.videoView.setOnCompletionListener(this);
        this.videoView.setOnErrorListener(this);
        this.videoView.setOnInfoListener(this);
    }

    public void setOnVideoPlayerListener(OnVideoPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchKeyEvent( KeyEvent event ) {
        // Only the key-down is consumed, so the back action runs once per press. Every other key
        // goes to the superclass.
        if ( event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode()  == KeyEvent.KEYCODE_BACK ) {
            activity.onBackPressed();
            return true;
        }
        return super.dispatchKeyEvent( event );
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void hide() {
        super.hide();
        if (supportsSystemUi) {
            // The navigation bar is hidden along with the controller. Together with
            // onUiVisibilityChanged, this keeps the two showing and hiding together.
            getActivityWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    private Window getActivityWindow() {
        return ((Activity) getContext()).getWindow();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setOnSystemUiVisibilityChangeListener(View playerRoot) {
        // Shows the controller again once the system bars become visible.
        if( !supportsSystemUi ) {
            return;
        }
        if ( activity == null ) {
            return;
        }
        playerRoot.setOnSystemUiVisibilityChangeListener(visibility -> VideoPlayerController.this.onUiVisibilityChanged(visibility));
    }

    private void onUiVisibilityChanged(int visibility) {
        // SYSTEM_UI_FLAG_VISIBLE is 0, meaning the system bars are back, for example after a
        // touch. The isShowing check avoids calling show again when the controller is already up.
        if( visibility == View.SYSTEM_UI_FLAG_VISIBLE && !isShowing() ) {
            show();
        }
    }

    @Override
    public void onCompletion( IMediaPlayer player ) {
        if ( listener != null ) {
            listener.onCompletion( player );
        }
    }

    @Override
    public boolean onError( IMediaPlayer player, int what, int extra ) {
        if ( listener != null ) {
            listener.onError( player, what, extra );
        }
        // The listener's boolean result is discarded, and the error is always reported as handled.
        return true;
    }

    @Override
    public boolean onInfo( IMediaPlayer player, int what, int extra ) {
        if ( listener != null ) {
            listener.onInfo( player, what, extra );
        }
        // Always returns false, whatever the listener returns.
        return false;
    }

    @Override
    public void onPrepared( IMediaPlayer player ) {
        // Playback starts before the listener is told, so onPrepared runs with the video already
        // started.
        videoView.start();
        if ( listener != null ) {
            listener.onPrepared();
        }
    }

    public interface OnVideoPlayerListener {

        void onPrepared();

        void onCompletion( IMediaPlayer player );

        boolean onError( IMediaPlayer player, int what, int extra );

        boolean onInfo( IMediaPlayer player, int what, int extra );
    }
}
