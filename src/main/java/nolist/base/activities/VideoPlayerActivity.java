package nolist.base.activities;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;

import nolist.base.data.network.HttpRequest;
import nolist.base.utils.player.RtmpUrlParser;
import nolist.base.utils.player.VideoPlayerController;
import nolist.base.utils.screen.FullscreenHelper;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.IjkVideoView;

/**
 * Full screen local player for the stream CastLauncher.startLocalPlayer hands over in the
 * RPlayerOPTS and RLoaderOPTS extras. Completion or an error ends it with a result.
 */
public class VideoPlayerActivity extends BaseActivity implements VideoPlayerController.OnVideoPlayerListener {

    private IjkVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullscreenHelper.enableFullscreen(this);

        HashMap<String, String> rplayerOpts = (HashMap<String, String>) getIntent().getSerializableExtra("RPlayerOPTS");
        HashMap<String, String> rloaderOpts = (HashMap<String, String>) getIntent().getSerializableExtra("RLoaderOPTS");
        setTitle(rplayerOpts.get("prp_name"));

        videoView = new IjkVideoView(this);
        setContentView(videoView);
        VideoPlayerController controller = new VideoPlayerController(this, videoView);
        controller.setOnVideoPlayerListener(this);
        videoView.setMediaController(controller);

        // The loader options go to the player as http headers (option category 1 is the format
        // category, where ffmpeg's "headers" option lives).
        if (rloaderOpts != null) {
            String headers = header("User-Agent", rloaderOpts.get("user_agent"))
                    + header("Referer", rloaderOpts.get("referer"))
                    + header("Cookie", rloaderOpts.get("cookies"))
                    + HttpRequest.formatHeaders(rloaderOpts.get("headers"));
            if (!headers.isEmpty()) {
                videoView.setOption(1, "headers", headers);
            }
        }
        Uri uri = Uri.parse(rplayerOpts.get("prp_url"));
        if ("rtmp".equals(uri.getScheme())) {
            uri = RtmpUrlParser.applyRtmpOptions(videoView, uri);
        }
        videoView.setVideoURI(uri);
    }

    private static String header(String name, String value) {
        return value == null || value.isEmpty() ? "" : name + ": " + value + "\r\n";
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onCompletion(IMediaPlayer player) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {
        setResult(RESULT_CANCELED);
        finish();
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer player, int what, int extra) {
        return false;
    }
}
