package unnamed;

import android.app.Application;

import com.videogo.universalimageloader.core.ImageLoader;

/**
 * The pictures the app keeps cached: the image loader's memory cache and its two disk caches
 * (plain and decrypted).
 */
public final class ImageCache {
    /** Every cache at once. */
    public static final int ALL = 0;

    private static ImageCache instance = null;

    private ImageCache() {
    }

    /** The image loader is set up by the application, so the caches are the same for all. */
    public static synchronized ImageCache getInstance(Application application) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /** Drops the cached pictures, so the next load reads the files again. */
    public void clear(int which) {
        ImageLoader loader = ImageLoader.getInstance();
        loader.clearMemoryCache();
        loader.clearDiskCache();
        loader.clearDecryptDiskCache();
    }
}
