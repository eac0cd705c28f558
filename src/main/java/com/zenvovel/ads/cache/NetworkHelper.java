/*
 * Lazily builds one process-wide Volley RequestQueue, backed by a disk cache under the app cache
 * directory, and one ImageLoader on that queue with an in-memory bitmap LRU cache. Both getters
 * are synchronized on the class and create their object on the first call, so every caller shares
 * the same queue and loader. getImageLoader creates the queue as well if it does not exist yet.
 * sendTracking just adds a TrackingRequest to that shared queue.
 */
package com.zenvovel.ads.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.StatFs;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * Network helper.
 * Handles network requests.
 */
public class NetworkHelper {

    /**
     * Created once by getRequestQueue and then shared by every request made through this class.
     */
    private static volatile RequestQueue requestQueue;

    private static volatile ImageLoader imageLoader;

    public static void sendTracking(Context context,
                                    String url) {
        TrackingRequest request = new TrackingRequest(Request.Method.GET, url);
        getRequestQueue(context).add(request);
    }

    public static synchronized ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            // The capacity is in bytes, because sizeOf below reports each bitmap's byte count
            // instead of one per entry.
            int memorySize = (int) calculateMemoryCacheSize(context);

            LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(memorySize) {

                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return bitmapSize(key, value);
                }

                protected int bitmapSize(String key, Bitmap bitmap) {
                    // Bytes per row times rows gives the pixel buffer size: a 300 px wide bitmap
                    // at 4 bytes per pixel has 1200 row bytes, and 250 rows make 300000 bytes.
                    if (bitmap != null)
                        return bitmap.getRowBytes() * bitmap.getHeight();

                    // A null bitmap falls back to LruCache's default sizeOf, which counts each
                    // entry as one.
                    return super.sizeOf(key, null);
                }

            };

            // The ImageCache adapter only forwards to the byte-sized LRU cache, keyed by whatever
            // cache key string Volley supplies.
            imageLoader = new ImageLoader(getRequestQueue(context), new ImageLoader.ImageCache() {

                @Override
                public Bitmap getBitmap(String url) {
                    return imageCache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    imageCache.put(url, bitmap);
                }

            });
        }

        return imageLoader;
    }

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            File cacheFile = getCacheFile(context);
            // Used as the disk cache size when the file system cannot be queried.
            long minDiskCacheSize = 10 * 1024 * 1024;
            long diskCacheSize = calculateDiskCacheSize(cacheFile, minDiskCacheSize);

            // Only requests that allow caching are written here; ByteArrayRequest turns caching
            // on, and TrackingRequest turns it off.
            DiskBasedCache diskCache = new DiskBasedCache(cacheFile, (int) diskCacheSize);
            BasicNetwork network = new BasicNetwork(
                    new HurlStack());

            requestQueue = new RequestQueue(diskCache, network);
            // start() launches Volley's dispatcher threads; without it, added requests would sit
            // in the queue unprocessed.
            requestQueue.start();
        }

        return requestQueue;
    }

    private static File getCacheFile(Context context) {
        // A fixed subdirectory name, so the queue reuses the same on-disk cache each time the
        // process creates it.
        return new File(context.getCacheDir(), "zenvovel-cache");
    }

    @SuppressWarnings("deprecation")
    private static long calculateDiskCacheSize(File cacheFile,
                                               long defaultSize) {
        long diskCacheSize;

        try {
            StatFs statFs = new StatFs(cacheFile.getAbsolutePath());
            // Takes 2% of the volume holding the cache directory; for example, a 16 GiB volume
            // gives about 328 MiB before the clamp below.
            diskCacheSize = (long) statFs.getBlockCount() * statFs.getBlockSize() / 50;
        } catch (IllegalArgumentException ex) {
            // StatFs signals that it could not query the path with this exception, so the minimum
            // size is used instead.
            diskCacheSize = defaultSize;
            Log.d("Networking", "Using minimum cache size");
        }

        // Clamped to between 10 and 30 MiB, so the 328 MiB example becomes 30 MiB, and the later
        // int cast cannot overflow.
        return Math.max(Math.min(diskCacheSize, 30 * 1024 * 1024), 10 * 1024 * 1024);
    }

    private static long calculateMemoryCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long memoryClass = am.getMemoryClass();
        long maxCacheSize = 30 * 1024 * 1024;

        // getMemoryClass is in megabytes, and the integer division runs first: a class of 192
        // gives 24 MiB, 100 gives 12 MiB rather than 12.5, and 256 gives 32 MiB, which is capped
        // to 30.
        return Math.min(maxCacheSize, memoryClass / 8 * 1024 * 1024);
    }

}
