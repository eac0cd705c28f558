/*
 * Routes a channel to playback. It builds two option maps from the channel: one for the loader
 * task, and one with prp_-prefixed keys for the player. While a cast target is active it may first
 * let the user pick one of the channel's cast urls. It then hands the maps to RLoaderTask when the
 * url's host is a loader domain, otherwise to a Chromecast session, a connected smart TV or the
 * local VideoPlayerActivity, checked in that order. Transcoded casts start and bind
 * CastTranscodeService, and a connection object casts the service's stream url once bound, then
 * unbinds.
 */
package nolist.base.utils.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import nolist.base.R;
import nolist.base.activities.BaseActivity;
import nolist.base.activities.VideoPlayerActivity;
import nolist.base.api.models.fields.cast_url;
import nolist.base.api.models.fields.channel;
import nolist.base.content.ConfigStore;
import nolist.base.content.adapters.CastUrlAdapter;
import nolist.base.data.loader.ChannelLoader;
import nolist.base.data.loader.LoaderDomains;
import nolist.base.data.loader.RLoaderTask;
import nolist.base.data.network.HttpRequest;
import nolist.base.data.network.cast.Chromecast;
import nolist.base.data.network.cast.mime.MimeTypes;
import nolist.base.data.network.cast.connect.CastManager;
import nolist.base.data.network.cast.services.CastDevice;
import nolist.base.data.network.cast.services.CastTranscodeService;
import nolist.base.data.network.cast.services.ICastTranscodeService;
import nolist.base.data.token.TokenHeaderBuilder;
import nolist.base.data.token.TokenableSites;
import com.zenvovel.ads.util.IntentLauncher;
import nolist.base.utils.AesCodec;
import nolist.base.utils.ErrorUtils;
import nolist.base.utils.parental.ParentalPinStore;

public class CastLauncher {
    /**
     * Only constructs a ChannelLoader and calls load; the constructor takes the server name after
     * the channel code, not in this method's parameter order.
     */
    public static void startDownload(FragmentActivity activity, String serverName, String channelName, String channelCode, String channelId) {
        new ChannelLoader(activity, channelName, channelCode, serverName, channelId).load();
    }

    /**
     * Chooses the route by the host of prp_url: a loader-domain host runs RLoaderTask with the
     * name, thumb and loader options. A url that fails to parse, or has no host component such as
     * a bare path, leaves host null and goes to playOnCastOrLocal like any other host.
     */
    public static void playWithResolver(BaseActivity activity, HashMap<String, String> rplayerOpts, HashMap<String, String> rloaderOpts) {
        String host = null;
        try {
            host = new URI(getParam(rplayerOpts, "prp_url")).getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (host != null) {
            if (LoaderDomains.getInstance().isLoaderDomain(host)) {
                new RLoaderTask(activity, getParam(rplayerOpts, "prp_name"), getParam(rplayerOpts, "prp_thumb"), rloaderOpts).execute();
            } else {
                playOnCastOrLocal(activity, rplayerOpts, rloaderOpts);
            }
        } else {
            playOnCastOrLocal(activity, rplayerOpts, rloaderOpts);
        }
    }

    /**
     * Lookup that tolerates a null map, returning null for a null map or an absent key, so callers
     * can read options without checking first.
     */
    private static String getParam(HashMap<String, String> opt, String key) {
        if (opt == null) return null;
        return opt.get(key);
    }

    /**
     * Refuses adult channels with a toast while a parental PIN is set, then fills both option maps
     * from the channel. It shows the cast-url picker if a cast target is active, else resolves
     * playback directly.
     */
    public static void playChannel(BaseActivity activity, channel channelItem) {
        if (ParentalPinStore.isPinSet(activity) && channelItem.adults) {
            Toast.makeText(activity, R.string.category_parental, Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> rloaderOpts = new HashMap();
        HashMap<String, String> rplayerOpts = new HashMap();
        // RLoader opts
        rloaderOpts.put("url", ErrorUtils.decryptSafely(channelItem.url));
        rloaderOpts.put("referer", channelItem.referer);
        rloaderOpts.put("user_agent", channelItem.useragent);
        rloaderOpts.put("cookies", channelItem.cookies);
        rloaderOpts.put("headers", channelItem.headers);
        // RPlayer opts
        rplayerOpts.put("prp_id", channelItem.id);
        rplayerOpts.put("prp_cid", channelItem.category_id);
        // The same decrypted url is stored for the loader under 'url'; keeping a player copy lets
        // onCastUrlSelected replace both entries together.
        rplayerOpts.put("prp_url", ErrorUtils.decryptSafely(channelItem.url));
        rplayerOpts.put("prp_name", ErrorUtils.decryptSafely(channelItem.name));
        rplayerOpts.put("prp_thumb", ErrorUtils.decryptSafely(channelItem.thumb));
        // The maps hold only strings, so booleans are stored as 'true' or 'false'; readers use
        // Boolean.parseBoolean, which treats null or any other text as false.
        rplayerOpts.put("prp_transcode_cast", String.valueOf(channelItem.transcode_cast));
        rplayerOpts.put("prp_transcode_smart", String.valueOf(channelItem.transcode_smart));

        // Mirrored into the loader map so both maps carry the same flags until a cast-url
        // selection overwrites all four entries.
        rloaderOpts.put("prp_transcode_cast", String.valueOf(channelItem.transcode_cast));
        rloaderOpts.put("prp_transcode_smart", String.valueOf(channelItem.transcode_smart));

        // The picker is offered only while Chromecast is casting or the smart TV is connected;
        // with neither, the channel's primary url is used.
        if (isCastAvailable()) {
            playCastUrls(activity, rplayerOpts, rloaderOpts, channelItem.cast_urls);
        } else {
            playWithResolver(activity, rplayerOpts, rloaderOpts);
        }
    }

    /**
     * With no cast urls, plays the current options straight away. Otherwise it filters the urls,
     * matching types after trimming: untyped or unrecognised entries are kept, 'cast' only while
     * Chromecast is casting and 'smartv' only while the smart TV is connected. Example: types
     * [null, ' cast ', 'smartv'] with only Chromecast active keep two entries. The dialog opens
     * even when the filter keeps none.
     */
    public static void playCastUrls(BaseActivity activity, HashMap<String, String> rplayerOpts, HashMap<String, String> rloaderOpts, ArrayList<cast_url> cast_urls) {
        if (cast_urls == null || cast_urls.size() <= 0) {
            playWithResolver(activity, rplayerOpts, rloaderOpts);
        } else {
            ArrayList<cast_url> offeredCastUrls = new ArrayList<>();
            for (cast_url c : cast_urls) {
                if (c.type == null) {
                    offeredCastUrls.add(c);
                    continue;
                }
                switch (c.type.trim()) {
                    case "cast": {
                        if (Chromecast.isCasting()) {
                            offeredCastUrls.add(c);
                        }
                    }
                    break;
                    case "smartv": {
                        if (CastManager.isCastConnected()) {
                            offeredCastUrls.add(c);
                        }
                    }
                    break;
                    default: {
                        offeredCastUrls.add(c);
                    }
                }
            }
            CastUrlAdapter castUrlAdapter = new CastUrlAdapter(activity, new RecyclerView(activity));
            castUrlAdapter.setItems(CastUrlAdapter.wrapItems(offeredCastUrls));
            // The only button carries the cancel label and has no callback, so playback starts
            // only from a list selection.
            MaterialDialog dialog = new MaterialDialog.Builder(activity).title(activity.getString(R.string.cast_urls_dialog_title)).content(activity.getString(R.string.cast_urls_dialog_content)).adapter(castUrlAdapter, new LinearLayoutManager(activity)).positiveText(R.string.cancel).build();
            dialog.show();
            // The listener, set after show, captures both maps and the dialog so a selection can
            // rewrite the maps and close the dialog.
            castUrlAdapter.setListener(castUrl -> onCastUrlSelected(rloaderOpts, rplayerOpts, activity, dialog, castUrl));
        }
    }

    /**
     * Replaces the url and all four transcode flags with the chosen entry's values, so one
     * use_transcode value drives both the Chromecast and smart TV paths. It then resolves playback
     * again. The maps are the instances built in playChannel, so their earlier values are
     * overwritten in place.
     */
    private static void onCastUrlSelected(HashMap<String, String> rloaderOpts, HashMap<String, String> rplayerOpts, BaseActivity activity, MaterialDialog dialog, cast_url castUrl) {
        rloaderOpts.put("url", ErrorUtils.decryptSafely(castUrl.url));
        rplayerOpts.put("prp_url", ErrorUtils.decryptSafely(castUrl.url));

        rloaderOpts.put("prp_transcode_cast", String.valueOf(castUrl.use_transcode));
        rloaderOpts.put("prp_transcode_smart", String.valueOf(castUrl.use_transcode));

        rplayerOpts.put("prp_transcode_cast", String.valueOf(castUrl.use_transcode));
        rplayerOpts.put("prp_transcode_smart", String.valueOf(castUrl.use_transcode));
        playWithResolver(activity, rplayerOpts, rloaderOpts);
        dialog.dismiss();
    }

    /**
     * True while either cast target is active; playChannel uses this to decide whether the
     * cast-url picker is shown.
     */
    public static boolean isCastAvailable() {
        return Chromecast.isCasting() ||
                CastManager.isCastConnected();
    }

    /**
     * Chromecast wins when both targets are active. The cast paths receive only the loader map's
     * raw 'headers' string; the local player gets both maps whole.
     */
    public static void playOnCastOrLocal(BaseActivity activity, HashMap<String, String> rplayerOpts, HashMap<String, String> rloaderOpts) {
        if (Chromecast.isCasting()) {
            castToChromecast(activity, rplayerOpts, getParam(rloaderOpts, "headers"));
        } else if (CastManager.isCastConnected()) {
            castToSmartTv(activity, rplayerOpts, getParam(rloaderOpts, "headers"));
        } else {
            startLocalPlayer(activity, rplayerOpts, rloaderOpts);
        }
    }

    private static void startLocalPlayer(BaseActivity activity, HashMap<String, String> rplayerOpts, HashMap<String, String> rloaderOpts) {
        // Both maps travel as serializable extras under 'RPlayerOPTS' and 'RLoaderOPTS', and the
        // player's result returns under request code 2001.
        Intent videoPlayerIntent = new Intent(activity, VideoPlayerActivity.class);
        videoPlayerIntent.putExtra("RPlayerOPTS", rplayerOpts);
        videoPlayerIntent.putExtra("RLoaderOPTS", rloaderOpts);
        activity.startActivityForResult(videoPlayerIntent, 2001);
    }

    // Tokenable http(s) urls get an encrypted token payload inserted before the original extension
    private static String buildSourceUrl(String url, boolean smartV) {
        // Stays empty unless the url is tokenable; null and non-tokenable urls are returned
        // unchanged.
        String encodedUrlParams = "";
        if (url != null && TokenableSites.getInstance().isTokenable(url)) {
            // The payload is a JSON object holding the fetched token under 'a' and the stored
            // session id and key under 'b' and 'c', serialised by Gson and then AES-encrypted.
            JsonObject params = new JsonObject();
            params.addProperty("a", TokenHeaderBuilder.fetchToken(url));
            params.addProperty("b", ConfigStore.loadConfig().sessionId);
            params.addProperty("c", ConfigStore.loadConfig().key);
            try {
                encodedUrlParams = new AesCodec("YOUR_AES_KEY", "YOUR_AES_IV").encrypt(new Gson().toJson(params));
            } catch (Exception e) {
                e.printStackTrace();
                encodedUrlParams = e.getMessage();
            }
            // Only urls containing an http or https scheme are rewritten, keeping everything from
            // the last dot as the suffix. Example: '…/stream.m3u8' becomes
            // '…/stream.m3u8@V2@<payload>/source.m3u8'.
            if (url.contains("http://") || url.contains("https://")) {
                url = url + "@V2@" + encodedUrlParams + "/source" + url.substring(url.lastIndexOf("."));
            }
        }
        return url;
    }

    private static MediaInfo buildMediaInfo(Context context, String content_url, MediaMetadata mediaMetadata) {
        MediaInfo.Builder builder = new MediaInfo.Builder(content_url);
        // Chromecast media is always declared as buffered 'video/mp4', whatever the source format.
        builder.setContentType("video/mp4");
        builder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
        builder.setMetadata(mediaMetadata);
        return builder.build();
    }

    private static MediaMetadata buildMetadata(Context context, String name, String thumb) {
        // The thumbnail, when present, is attached as an image; the title is the app name and the
        // subtitle the channel name.
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
        if (thumb != null) {
            Uri uri = Uri.parse(thumb);
            metadata.addImage(new WebImage(uri));
            metadata.addImage(new WebImage(uri));
        }
        metadata.putString(MediaMetadata.KEY_TITLE, context.getString(R.string.app_name));
        metadata.putString(MediaMetadata.KEY_SUBTITLE, name);
        metadata.putString(MediaMetadata.KEY_STUDIO, "");
        return metadata;
    }

    private static com.connectsdk.core.MediaInfo buildConnectMediaInfo(Context context, String name, String thumb, String content_url) {
        // Unlike the Chromecast path, the MIME type is derived from the url. The icon is set only
        // for thumbnails starting with 'http', so other thumbnail paths are left out.
        String type = MimeTypes.getMimeType(content_url);
        com.connectsdk.core.MediaInfo.Builder builder = new com.connectsdk.core.MediaInfo.Builder(content_url, type)
                .setDescription(name)
                .setTitle(context.getString(R.string.app_name));
        if (thumb != null && thumb.startsWith("http")) {
            builder = builder.setIcon(thumb);
        }
        return builder.build();
    }

    /**
     * Plays directly when prp_transcode_cast is false or absent, opening the expanded controller
     * once loadMedia calls back. Otherwise it starts CastTranscodeService with the source url, the
     * formatted headers and 'matroska' output, and binds a ChromecastConnection that casts the
     * service's stream url.
     */
    private static void castToChromecast(Context context, HashMap<String, String> rplayerOpts, String headers) {
        String prp_url = buildSourceUrl(rplayerOpts.get("prp_url"), false);
        if (!Boolean.parseBoolean(getParam(rplayerOpts, "prp_transcode_cast"))) {
            MediaInfo mediaInfo = buildMediaInfo(context, prp_url, buildMetadata(context, getParam(rplayerOpts, "prp_name"), getParam(rplayerOpts, "prp_thumb")));
            Chromecast.loadMedia(context, mediaInfo, () -> openExpandedController(context));
        } else {
            // need transcode
            Intent intent = new Intent(context, CastTranscodeService.class);
            intent.putExtra("sourceUrl", prp_url);
            intent.putExtra("headers", HttpRequest.formatHeaders(headers));
            intent.putExtra("format", "matroska");
            // The context is cast to BaseActivity because the connection unbinds through it; any
            // other Context would throw ClassCastException here.
            ChromecastConnection conn = new ChromecastConnection((BaseActivity) context, prp_url, getParam(rplayerOpts, "prp_name"), getParam(rplayerOpts, "prp_thumb"));
            // Started as well as bound, so the service outlives the binding that the connection
            // drops after its first connect.
            context.startService(intent);
            context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }

    }

    private static void openExpandedController(Context context) {
        Chromecast.openExpandedController(context);
    }

    /**
     * Tries direct playback first unless prp_transcode_smart is true, opening the connect screen
     * when playMedia reports success. Short-circuit evaluation skips playMedia entirely when
     * transcoding is requested. Either a transcode request or a refused direct play falls back to
     * CastTranscodeService with 'mpegts' output and a DlnaConnection.
     */
    private static void castToSmartTv(Context context, HashMap<String, String> rplayerOpts, String headers) {
        String prp_url = buildSourceUrl(rplayerOpts.get("prp_url"), true);
        if (!Boolean.parseBoolean(getParam(rplayerOpts, "prp_transcode_smart")) && CastManager.playMedia(context, buildConnectMediaInfo(context, getParam(rplayerOpts, "prp_name"), getParam(rplayerOpts, "prp_thumb"), prp_url))) {
            IntentLauncher.startActivitySafely(context, CastManager.getConnectIntent(context));
        } else {
            // transcode is needed or direct playback was refused
            Intent intent = new Intent(context, CastTranscodeService.class);
            intent.putExtra("sourceUrl", prp_url);
            intent.putExtra("headers", HttpRequest.formatHeaders(headers));
            intent.putExtra("format", "mpegts");
            DlnaConnection conn = new DlnaConnection((BaseActivity) context, prp_url, getParam(rplayerOpts, "prp_name"), getParam(rplayerOpts, "prp_thumb"));
            context.startService(intent);
            context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * On connect, casts through the service and logs any failure instead of propagating it, then
     * lets the base class unbind.
     */
    static class ChromecastConnection extends CastServiceConnection {
        public ChromecastConnection(BaseActivity activity, String prp_url, String name, String thumb) {
            super(activity, prp_url, name, thumb);
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                castViaChromecastService(iBinder, activity, url, name, thumb);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onServiceConnected(componentName, iBinder);
        }
    }

    /**
     * Same pattern as ChromecastConnection, but casts through the DLNA path.
     */
    static class DlnaConnection extends CastServiceConnection {
        public DlnaConnection(BaseActivity activity, String prp_url, String name, String thumb) {
            super(activity, prp_url, name, thumb);
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                castViaDlnaService(iBinder, activity, url, name, thumb);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onServiceConnected(componentName, iBinder);
        }
    }

    /**
     * Carries the activity and media details needed after binding. Subclasses do their casting
     * first and call super last, because the base method unbinds at once, making each binding
     * one-shot.
     */
    static class CastServiceConnection implements ServiceConnection {
        BaseActivity activity;
        String url;
        String name;
        String thumb;

        public CastServiceConnection(BaseActivity activity, String url, String name, String thumb) {
            this.activity = activity;
            this.url = url;
            this.name = name;
            this.thumb = thumb;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Unbinding right away releases the binding; the service keeps running because it was
            // also started.
            activity.unbindService(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    }

    /**
     * Stops any stream the service is producing and switches it to Chromecast mode. Only then does
     * it request the stream url for the source, which it loads on the Chromecast. Remote
     * exceptions propagate to ChromecastConnection, which logs them.
     */
    private static void castViaChromecastService(IBinder binder, BaseActivity activity, String url, String track_name, String track_thumb) throws Exception {
        ICastTranscodeService service = ICastTranscodeService.Stub.asInterface(binder);
        service.stopStreaming();
        service.startCasting(CastDevice.CHROMECAST);
        MediaInfo mediaInfo = buildMediaInfo(activity, service.getStreamUrl(url), buildMetadata(activity, track_name, track_thumb));
        Chromecast.loadMedia(activity, mediaInfo, () -> openExpandedController(activity));
    }

    /**
     * Overload for BaseActivity; the lambda above calls this one because its argument type is more
     * specific, and it behaves like the Context version.
     */
    private static void openExpandedController(BaseActivity activity) {
        Chromecast.openExpandedController(activity);
    }

    /**
     * Same stop, start and url sequence for DLNA; the connect screen opens only if CastManager
     * accepts the transcoded stream, and nothing happens otherwise.
     */
    private static void castViaDlnaService(IBinder binder, BaseActivity activity, String url, String track_name, String track_thumb) throws Exception {
        ICastTranscodeService service = ICastTranscodeService.Stub.asInterface(binder);
        service.stopStreaming();
        service.startCasting(CastDevice.DLNA);
        if (CastManager.playMedia(activity, buildConnectMediaInfo(activity, track_name, track_thumb, service.getStreamUrl(url)))){
            IntentLauncher.startActivitySafely(activity, CastManager.getConnectIntent(activity));
        }
    }
}
