package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The app's image downloader: loads image URIs (http, file, content, assets, drawable) for the
 * image loader.
 */
public class ImageDownloader extends BaseImageDownloader {

    public ImageDownloader(Context context) {
        super(context);
    }
}
