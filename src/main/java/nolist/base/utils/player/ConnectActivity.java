/*
 * Remote-control screen for media on a cast device, reached through CastManager's controller.
 * onCreate closes the screen if the controller is not ready. Otherwise initMedia binds the views,
 * asks once for the play state and media info, subscribes to pushed updates where the device
 * supports them, and starts a 100 ms timer. Each tick of that timer fetches position, duration,
 * and any play state or media info that no subscription covers. The reply listeners update the
 * title, time labels, seek bar and play button, and drop results once the activity is destroyed.
 * Polling pauses during seek-bar drags and while the screen is paused.
 */
package nolist.base.utils.player;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.command.ServiceSubscription;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import nolist.base.R;
import nolist.base.data.network.cast.connect.CastController;
import nolist.base.data.network.cast.connect.CastManager;

public class ConnectActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.play)
    TextView mButtonPlay;

    @BindView(R.id.progress)
    View mProgress;

    @BindView(R.id.seekBar)
    SeekBar mSeekBar;

    @BindView(R.id.duration)
    TextView mTextDuration;

    @BindView(R.id.position)
    TextView mTextPosition;

    @BindView(R.id.title)
    TextView mTitle;

    /**
     * Every capability check and media call goes through this controller.
     */
    private CastController connection;

    private MediaControl mediaControl;
    private MediaPlayer mediaPlayer;

    private MediaInfo mediaInfo;

    /**
     * Held only so onDestroy can unsubscribe. Each stays null when the device cannot push that
     * kind of update.
     */
    private ServiceSubscription<MediaControl.PlayStateListener> playStateSubscription;
    private ServiceSubscription<MediaPlayer.MediaInfoListener> mediaInfoSubscription;

    /**
     * Null means no polling is running. startPolling and stopPolling rely on this to keep at most
     * one timer.
     */
    private Timer pollTimer;

    /**
     * Set by the first Playing or Paused reply. onResume and the end of a drag restart polling
     * only once this is true.
     */
    private boolean playbackStarted;
    /**
     * True while a finger is on the seek bar. Position and duration replies are then dropped so
     * they don't move the thumb under the finger.
     */
    private boolean userSeeking;
    /**
     * Decides what togglePlay sends. It starts false, so a tap before any play state arrives sends
     * pause.
     */
    private boolean paused;
    /**
     * Checked by the poll task and by every reply handler, because device replies can arrive after
     * onDestroy.
     */
    private boolean isDestroyed;

    // Queries the device for whatever it cannot push through subscriptions.
    private class PositionPollTask extends TimerTask {
        /**
         * Runs on the Timer's own thread: immediately, then every 100 ms until the timer is
         * cancelled.
         */
        @Override
        public void run() {
            if (isDestroyed || mediaControl == null) {
                return;
            }
            if (isCapabilitySupported("MediaControl.Position")) {
                mediaControl.getPosition(positionListener);
            }
            if (isCapabilitySupported("MediaControl.Duration")) {
                mediaControl.getDuration(durationListener);
            }
            // Play state and media info are polled only when supported but not pushed, so a
            // subscribed device isn't asked twice for the same data.
            if (isCapabilitySupported("MediaControl.PlayState") && !isCapabilitySupported("MediaControl.PlayState.Subscribe")) {
                mediaControl.getPlayState(playStateListener);
            }
            if (isCapabilitySupported("MediaPlayer.MediaInfo.Get") && !isCapabilitySupported("MediaPlayer.MediaInfo.Subscribe")) {
                // The media player is fetched together with mediaControl in initMedia, so it is
                // set whenever this tick runs.
                mediaPlayer.getMediaInfo(mediaInfoListener);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        connection = CastManager.getController();
        // The return is needed because finish() alone would let setContentView and initMedia run
        // against a controller that isn't ready.
        if (!connection.isReady()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_connect);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initMedia();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_activity_connect, menu);
        // The reload item shows only once media info has arrived, since reload replays that info.
        // The media info handler calls supportInvalidateOptionsMenu, which re-runs this method.
        menu.findItem(R.id.itemReload).setVisible(mediaInfo != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // This is the up arrow enabled in setupViews, and it only closes the screen.
            case android.R.id.home:
                finish();
                break;
            case R.id.itemReload:
                reload();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // At first launch initMedia has already started the timer, and startPolling returns early
        // when a timer exists.
        if (playbackStarted) {
            startPolling();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer stops whenever the screen leaves the foreground.
        stopPolling();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before unsubscribing so that any reply still in flight is ignored. The
        // timer was already stopped in onPause.
        isDestroyed = true;
        if (playStateSubscription != null) playStateSubscription.unsubscribe();
        if (mediaInfoSubscription != null) mediaInfoSubscription.unsubscribe();
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Only drags update the label. Programmatic setProgress calls from showPosition also fire
        // this callback and are filtered out here.
        if (fromUser) {
            showPosition(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        userSeeking = true;
        stopPolling();
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        userSeeking = false;
        if (isCapabilitySupported("MediaControl.Seek")) {
            // Progress is in milliseconds because showDuration sets the bar's maximum to the
            // duration in milliseconds. The null listener means the seek result is not observed.
            mediaControl.seek(seekBar.getProgress(), null);
        }
        if (playbackStarted) {
            startPolling();
        }
    }

    private boolean isCapabilitySupported(final String capability) {
        return connection.hasCapability(capability);
    }

    private void initMedia() {
        setupViews();

        mediaControl = connection.getMediaControl();
        mediaPlayer = connection.getMediaPlayer();
        mediaControl.getPlayState(playStateListener);
        mediaPlayer.getMediaInfo(mediaInfoListener);
        if (isCapabilitySupported("MediaControl.PlayState.Subscribe")) {
            playStateSubscription = mediaControl.subscribePlayState(playStateListener);
        }
        if (isCapabilitySupported("MediaPlayer.MediaInfo.Subscribe")) {
            mediaInfoSubscription = mediaPlayer.subscribeMediaInfo(mediaInfoListener);
        }

        startPolling();
    }

    @SuppressLint("DefaultLocale")
    private static String formatTime(final long time, final TimeUnit sourceUnit) {
        final long sourceSeconds = sourceUnit.toSeconds(time);
        final long hours = sourceSeconds / 3600;
        final long minutes = (sourceSeconds % 3600) / 60;
        final long seconds = sourceSeconds % 60;
        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds) : String.format("%d:%02d", minutes, seconds);
    }

    private void reload() {
        if (mediaInfo != null) {
            // Restarts playback of the last reported media by sending its info back to the device.
            connection.playMedia(mediaInfo);
        }
    }

    private void showDuration(final int duration) {
        mTextDuration.setText(formatTime(duration, TimeUnit.MILLISECONDS));
        // The bar's range becomes 0 to the duration in milliseconds, which matches the positions
        // passed to showPosition.
        mSeekBar.setMax(duration);
    }

    private void showPosition(final int position) {
        mTextPosition.setText(formatTime(position, TimeUnit.MILLISECONDS));
        mSeekBar.setProgress(position);
    }

    private void setupViews() {
        ActionBar supportActionBar = getSupportActionBar();
        // ButterKnife.bind must run before the bound fields below are used.
        ButterKnife.bind(this);
        // Both labels start at 0:00 until the first poll replies.
        mTextDuration.setText(formatTime(0, TimeUnit.MILLISECONDS));
        mTextPosition.setText(formatTime(0, TimeUnit.MILLISECONDS));
        mSeekBar.setOnSeekBarChangeListener(this);
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void startPolling() {
        if (pollTimer != null) {
            return;
        }
        pollTimer = new Timer();
        // A zero delay makes the first poll immediate, after which it repeats every 100 ms.
        pollTimer.schedule(new PositionPollTask(), 0, 100);
    }

    private void stopPolling() {
        if (pollTimer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and
            // startPolling builds a new one.
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    private final MediaControl.DurationListener durationListener = new MediaControl.DurationListener() {

        @Override
        public void onSuccess(final Long duration) {
            handleDuration(duration);
        }

        private void handleDuration(final Long duration) {
            if (isDestroyed || userSeeking) {
                return;
            }
            showDuration(duration.intValue());
        }

        // Errors are ignored, and the next poll tick simply asks again.
        @Override
        public void onError(final ServiceCommandError error) {
        }
    };

    private final MediaPlayer.MediaInfoListener mediaInfoListener = new MediaPlayer.MediaInfoListener() {

        @Override
        public void onSuccess(final MediaInfo info) {
            handleMediaInfo(info);
        }

        private void handleMediaInfo(final MediaInfo mediaInfo) {
            if (isDestroyed) {
                return;
            }
            // The title shows the media's description.
            mTitle.setText(mediaInfo.getDescription());

            // The info is stored before the menu is invalidated so that onCreateOptionsMenu sees
            // it and shows the reload item.
            ConnectActivity.this.mediaInfo = mediaInfo;
            supportInvalidateOptionsMenu();
        }

        @Override
        public void onError(final ServiceCommandError error) {
        }
    };

    private final MediaControl.PlayStateListener playStateListener = new MediaControl.PlayStateListener() {
        @Override
        public void onSuccess(final MediaControl.PlayStateStatus status) {
            handlePlayState(status);
        }

        private void handlePlayState(final MediaControl.PlayStateStatus status) {
            if (isDestroyed) {
                return;
            }

            // Buffering swaps the play button for the progress view. Every other state shows the
            // button again.
            final boolean isBuffering = status == MediaControl.PlayStateStatus.Buffering;

            switch (status) {
                // Finished changes neither polling nor the button text.
                case Finished:
                    break;
                case Playing:
                    // Playing and Paused also start polling, which resumes it after the default
                    // branch has stopped it.
                    showPlaying();
                    break;
                case Paused:
                    showPaused();
                    break;
                // Other states, buffering among them, stop polling when the device pushes its play
                // state, and the next playing or paused state starts polling again. Without that
                // subscription polling is what asks for the next state, so it goes on.
                default:
                    if (isCapabilitySupported("MediaControl.PlayState.Subscribe")) stopPolling();
                    break;
            }

            mButtonPlay.setVisibility(isBuffering ? View.GONE : View.VISIBLE);
            mProgress.setVisibility(isBuffering ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onError(final ServiceCommandError error) {
        }
    };

    private final MediaControl.PositionListener positionListener = new MediaControl.PositionListener() {

        @Override
        public void onSuccess(final Long position) {
            handlePosition(position);
        }

        private void handlePosition(final Long position) {
            if (isDestroyed || userSeeking) {
                return;
            }
            showPosition(position.intValue());
        }

        @Override
        public void onError(final ServiceCommandError error) {
        }
    };

    @SuppressLint("SetTextI18n")
    protected void showPaused() {
        // This is a no-op when the timer is already running.
        startPolling();
        paused = true;
        playbackStarted = true;
        mButtonPlay.setText("{gmi-play}");
    }

    @SuppressLint("SetTextI18n")
    protected void showPlaying() {
        startPolling();
        paused = false;
        playbackStarted = true;
        mButtonPlay.setText("{gmi-pause}");
    }

    /**
     * Sends the opposite of the last reported state. The button text changes only when the
     * resulting play state reply arrives.
     */
    @OnClick(R.id.play)
    public void togglePlay() {
        if (paused) {
            mediaControl.play(null);
        } else {
            mediaControl.pause(null);
        }
    }

}
