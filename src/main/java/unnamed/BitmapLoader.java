/*
 * Loads bitmaps from file paths and hands each one to a callback together with the target
 * ImageView, keeping decoded bitmaps in a path-keyed map of soft references. loadBitmap checks
 * that map first. On a miss it decodes either on the caller's thread or on a lazily created
 * five-thread pool, caches the result and then calls the callback; from the pool the callback goes
 * through a Handler post. A decode that returns null caches nothing and never calls the callback.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BitmapLoader {
    private static BitmapLoader instance = null;
    /**
     * Keyed by file path, and every read and write locks on this map. An entry whose bitmap the
     * collector has cleared stays in the map and reads as a miss.
     */
    public Map<String, SoftReference<Bitmap>> bitmapCache;
    /**
     * Created with no Looper argument, so it posts to the Looper of whichever thread first calls
     * getInstance.
     */
    private Handler handler;
    public ExecutorService executor;

    private BitmapLoader() {
        executor = null;
        bitmapCache = new HashMap<>();
        handler = new Handler();
    }

    public static BitmapLoader getInstance() {
        if (instance == null)
            instance = new BitmapLoader();
        return instance;
    }

    public final void loadBitmap(final String path, final ImageView imageView, boolean async, final BitmapCallback callback) {
        if (async) {
            Bitmap bitmap = getCachedBitmap(path);
            if (bitmap != null) {
                callback.onBitmapLoaded(bitmap, imageView);
            } else {
                // The pool is made on the first asynchronous miss and then kept for later calls.
                if (this.executor == null) {
                    this.executor = Executors.newFixedThreadPool(5);
                }
                this.executor.submit(new Runnable() {
                    public final void run() {

                        final Bitmap bm2 = decodeBitmapFile(path);
                        if (bm2 != null) {
                            synchronized (bitmapCache) {
                                bitmapCache.put(path, new SoftReference<>(bm2));
                            }
                            // The callback for a background decode runs on the handler's thread,
                            // not on the pool thread.
                            handler.post(new Runnable() {
                                public final void run() {
                                    callback.onBitmapLoaded(bm2, imageView);
                                }
                            });
                        }
                    }
                });
            }
        } else {
            Bitmap bitmap = getCachedBitmap(path);
            if (bitmap != null) {
                callback.onBitmapLoaded(bitmap, imageView);
            } else {
                bitmap = decodeBitmapFile(path);
                if (bitmap != null) {
                    synchronized (this.bitmapCache) {
                        this.bitmapCache.put(path, new SoftReference<>(bitmap));
                    }
                    callback.onBitmapLoaded(bitmap, imageView);
                }
            }
        }
    }

    private Bitmap getCachedBitmap(String key) {
        synchronized (this.bitmapCache) {
            if (this.bitmapCache.containsKey(key)) {
                SoftReference<Bitmap> reference = this.bitmapCache.get(key);
                if (reference != null) {
                    Bitmap bitmap = reference.get();
                    return bitmap;
                } else return null;
            } else
                return null;
        }
    }

    private static Bitmap decodeBitmapFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes the file at full resolution.
        options.inSampleSize = 1;
        return BitmapFactory.decodeFile(path, options);
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap, ImageView imageView);
    }
}
