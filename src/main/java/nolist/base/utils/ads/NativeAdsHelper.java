/*
 * Builds MoPub native-ad recycler adapters and the view binders that map ad fields onto the app's
 * ad layouts.
 */
package nolist.base.utils.ads;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import nolist.base.R;

import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

public class NativeAdsHelper {

    /**
     * Wraps the given adapter in a MoPubRecyclerAdapter and registers Facebook, Google Play
     * Services and MoPub static renderers, all sharing one ViewBinder, so whichever network fills
     * a slot is drawn into the same layout.
     */
    public static MoPubRecyclerAdapter createAdAdapter(Activity context, RecyclerView.Adapter wrappedAdapter, ViewBinder viewBinder) {
        MoPubRecyclerAdapter adapter = new MoPubRecyclerAdapter(context, wrappedAdapter);
        FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(viewBinder);
        GooglePlayServicesAdRenderer admobAdRenderer = new GooglePlayServicesAdRenderer(viewBinder);
        MoPubStaticNativeAdRenderer mopubAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        adapter.registerAdRenderer(facebookAdRenderer);
        adapter.registerAdRenderer(admobAdRenderer);
        adapter.registerAdRenderer(mopubAdRenderer);
        return adapter;
    }

    /**
     * List-row layout: the ad icon goes into R.id.image.
     */
    public static final ViewBinder rowAdBinder = new ViewBinder.Builder(R.layout.item_ad_row)
            .callToActionId(R.id.action)
            .iconImageId(R.id.image)
            .privacyInformationIconImageId(R.id.daa)
            .textId(R.id.description)
            .titleId(R.id.title)
            .build();

    /**
     * Grid layout: binds the main image, not the icon, into R.id.image, so grid ads show the large
     * creative.
     */
    public static final ViewBinder gridAdBinder = new ViewBinder.Builder(R.layout.item_ad_grid)
            .callToActionId(R.id.action)
            .mainImageId(R.id.image)
            .privacyInformationIconImageId(R.id.daa)
            .textId(R.id.description)
            .titleId(R.id.title)
            .build();

    /**
     * Same field mapping as rowAdBinder, but inflated from the player channel layout.
     */
    public static final ViewBinder channelAdBinder = new ViewBinder.Builder(R.layout.player_channel_native_view)
            .callToActionId(R.id.action)
            .iconImageId(R.id.image)
            .privacyInformationIconImageId(R.id.daa)
            .textId(R.id.description)
            .titleId(R.id.title)
            .build();
}
