package nolist.base.utils.player.images;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.DataSource;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Loads a thumbnail through the Fresco pipeline set up in Instance. A failed load leaves the view
 * as it was.
 */
public class ImageLoader {

    /**
     * Results are delivered on the UI thread, so the view can be set inside the callback. A null
     * bitmap is skipped in the same way as a failure.
     */
    public static void load(Activity activity, String url, final ImageView imageView) {
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(url), activity)
                .subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        // The pipeline may reuse its bitmap after this returns, so the view gets a copy.
                        if (bitmap != null) imageView.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    }
                }, UiThreadImmediateExecutorService.getInstance());
    }
}
