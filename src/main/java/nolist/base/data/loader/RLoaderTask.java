/*
 * Resolves a loader host's stream in the background and then starts playback with it.
 * doInBackground turns the option map into one GET request and returns the response body as the
 * stream url. onPostExecute, back on the main thread, either shows an error for an empty answer or
 * builds the player option map and passes it, with the loader options, to CastLauncher.
 */
package nolist.base.data.loader;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;

import nolist.base.activities.BaseActivity;
import nolist.base.data.network.HttpRequest;
import nolist.base.utils.ErrorUtils;
import nolist.base.utils.player.CastLauncher;

/**
 * Asks the loader domain for the stream: the response body is the url to play.
 */
public class RLoaderTask extends AsyncTask<Void, Void, String> {

    private BaseActivity activity;
    private String name;
    private String thumb;
    private HashMap<String, String> rloaderOpts;

    public RLoaderTask(BaseActivity activity, String name, String thumb, HashMap<String, String> rloaderOpts) {
        this.activity = activity;
        this.name = name;
        this.thumb = thumb;
        this.rloaderOpts = rloaderOpts;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Each option is read from the map by key, so a missing key gives null.
        HttpRequest request = new HttpRequest(activity, rloaderOpts.get("user_agent"));
        request.setReferer(rloaderOpts.get("referer"));
        request.setExtraHeaders(rloaderOpts.get("headers"));
        return request.get(rloaderOpts.get("url"), rloaderOpts.get("cookies"));
    }

    @Override
    protected void onPostExecute(String streamUrl) {
        if (TextUtils.isEmpty(streamUrl)) {
            ErrorUtils.showError(activity, null);
            return;
        }
        // Only the url, the name, the thumbnail and the two transcode flags reach the player map.
        HashMap<String, String> rplayerOpts = new HashMap<>();
        rplayerOpts.put("prp_url", streamUrl);
        rplayerOpts.put("prp_name", name);
        rplayerOpts.put("prp_thumb", thumb);
        rplayerOpts.put("prp_transcode_cast", rloaderOpts.get("prp_transcode_cast"));
        rplayerOpts.put("prp_transcode_smart", rloaderOpts.get("prp_transcode_smart"));
        CastLauncher.playOnCastOrLocal(activity, rplayerOpts, rloaderOpts);
    }
}
