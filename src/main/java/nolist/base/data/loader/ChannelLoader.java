package nolist.base.data.loader;

import android.support.v4.app.FragmentActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import nolist.base.activities.BaseActivity;
import nolist.base.api.ApiClient;
import nolist.base.utils.ErrorUtils;
import nolist.base.utils.player.CastLauncher;

/**
 * Fetches the full channel by id, category and name, then plays it. The thumb is not needed for
 * that.
 */
public class ChannelLoader {

    private FragmentActivity activity;
    private String channelId;
    private String categoryId;
    private String name;

    public ChannelLoader(FragmentActivity activity, String channelId, String categoryId, String name, String thumb) {
        this.activity = activity;
        this.channelId = channelId;
        this.categoryId = categoryId;
        this.name = name;
    }

    public void load() {
        ApiClient.createApiService().get_channel(channelId, categoryId, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(channel -> CastLauncher.playChannel((BaseActivity) activity, channel),
                        e -> ErrorUtils.showError(activity, e));
    }
}
