/*
 * Application subclass that sets up, once per process in onCreate, crash reporting, Hawk storage,
 * analytics, cast discovery, the Fresco image pipeline and several third-party SDKs, and publishes
 * itself through getInstance. The steps run in a fixed order: crash reporting first, then the
 * static instance, then storage before anything that reads it. Fresco is given a small thumbnail
 * disk cache in the app cache directory. Cast setup is skipped when Play services are missing.
 */
package nolist.base.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.orhanobut.hawk.Hawk;
import com.crashlytics.android.Crashlytics;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;
import io.presage.Presage;

import java.io.File;

import mx.huwi.sdk.HuwiSdk;

import nolist.base.R;
import nolist.base.data.AnalyticsHolder;
import nolist.base.data.network.cast.Chromecast;
import nolist.base.data.network.cast.connect.CastManager;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;

public class Instance extends MultiDexApplication {

    /**
     * Returns null until onCreate has assigned the field; it is set once per process.
     */
    public static Instance getInstance() {
        return instance;
    }

    private static Instance instance;

    public String tag = "Instance";


    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting starts first so that a failure in any later setup step can be captured.
        Fabric.with(this, new Crashlytics());
        Crashlytics.setUserIdentifier("PSCrash10001");


        // From here on getInstance returns this object.
        instance = this;

        // Hawk must be built before ConfigStore or MotdGate read or write through it, or their get
        // and put calls have no storage to use.
        Hawk.init(this).build();
        AnalyticsHolder.initialize(this);

        CastManager.getDiscoveryManager(this);

        HuwiSdk.setClientAgent(getString(R.string.huwi_agent));
        HuwiSdk.initialize(this, getString(R.string.huwi_secret_key));

        final Context context = getApplicationContext();

        // Thumbnail cache in a "thumbs" folder under the app cache directory, capped at 10 MB, or
        // 2 MB when the device is very low on disk space.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig
                .newBuilder(context)
                .setBaseDirectoryPathSupplier(() -> resolveThumbDir(context))
                .setBaseDirectoryName("thumbs")
                .setMaxCacheSize(10 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(2 * ByteConstants.MB)
                .build();

        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig
                .newBuilder(context)
                .setMainDiskCacheConfig(diskCacheConfig)
                // Java memory and decoders: the app ships none of Fresco's native libraries.
                .experiment().setNativeCodeDisabled(true)
                .build();

        Fresco.initialize(context, imagePipelineConfig);

        // Cast setup runs only when Google Play services are available, so devices without them
        // still start normally.
        if (Chromecast.isPlayServicesAvailable(this)) {
            Chromecast.initializeIfAvailable(this);
        }

        Presage.getInstance().start("YOUR_PRESAGE_API_KEY", this);

        MoPub.initializeSdk(this, new SdkConfiguration.Builder("").build(), null);

        Branch.enableLogging();
        Branch.getAutoInstance(this);
    }

    /**
     * Returns the application's cache directory, the parent of the "thumbs" folder; it is reached
     * through the supplier lambda, so it is resolved when the cache asks for it.
     */
    private static File resolveThumbDir(Context context) {
        return context.getApplicationContext().getCacheDir();
    }
}
