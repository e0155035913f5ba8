// Stand-in for the maker's copy of universal-image-loader: hands loading on to the served ImageLoader, with a second loader on the decrypt disk cache.
package com.videogo.universalimageloader.core;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.videogo.universalimageloader.core.assist.FailReason;
import com.videogo.universalimageloader.core.listener.ImageLoadingListener;
import com.videogo.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.security.GeneralSecurityException;

/**
 * Routes each call to one of two served universal-image-loader instances: displayImage uses the
 * decrypt loader only when the options ask for decrypting and that loader was initialised,
 * otherwise the plain one, and first cancels any task the other loader holds for the same view.
 * Failures come back as this package's FailReason; on a decrypting load, a decoding error or a
 * GeneralSecurityException anywhere in the cause chain becomes DECRYPT_CODE_ERROR, and a non-zero
 * decrypt-fail image is then set on an ImageView before the listener hears of it. loadImageSync
 * and clearDiskCache use only the plain loader.
 */
public final class ImageLoader {

    private static volatile ImageLoader instance;

    private final com.nostra13.universalimageloader.core.ImageLoader loader =
            new com.nostra13.universalimageloader.core.ImageLoader() {
            };

    /** Loads that need decrypting; its disk cache is the decrypt disk cache. */
    private final com.nostra13.universalimageloader.core.ImageLoader decryptLoader =
            new com.nostra13.universalimageloader.core.ImageLoader() {
            };

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public synchronized void init(ImageLoaderConfiguration configuration) {
        loader.init(configuration.configuration);
        if (configuration.decryptConfiguration != null) {
            decryptLoader.init(configuration.decryptConfiguration);
        }
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
            ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        boolean decrypt = options != null && options.needDecrypt;
        com.nostra13.universalimageloader.core.ImageLoader target = loader;
        if (decrypt && decryptLoader.isInited()) {
            target = decryptLoader;
            cancel(loader, imageView);
        } else {
            cancel(decryptLoader, imageView);
        }
        target.displayImage(uri, imageView, options == null ? null : options.options,
                new LoadingListenerAdapter(listener, decrypt, options == null ? 0 : options.imageResOnDecryptFail),
                progressListener);
    }

    public void cancelDisplayTask(ImageView imageView) {
        cancel(loader, imageView);
        cancel(decryptLoader, imageView);
    }

    /** A loader that was never set up has no task to cancel. */
    private static void cancel(com.nostra13.universalimageloader.core.ImageLoader target, ImageView imageView) {
        if (target.isInited()) {
            target.cancelDisplayTask(imageView);
        }
    }

    public Bitmap loadImageSync(String uri) {
        return loader.loadImageSync(uri);
    }

    public void clearMemoryCache() {
        loader.clearMemoryCache();
        if (decryptLoader.isInited()) {
            decryptLoader.clearMemoryCache();
        }
    }

    public void clearDiskCache() {
        loader.clearDiskCache();
    }

    public void clearDecryptDiskCache() {
        if (decryptLoader.isInited()) {
            decryptLoader.clearDiskCache();
        }
    }

    public void destroy() {
        if (loader.isInited()) {
            loader.destroy();
        }
        if (decryptLoader.isInited()) {
            decryptLoader.destroy();
        }
    }

    /**
     * A decrypting load whose image does not decode, or whose download failed on a security
     * exception (wrong key), fails with DECRYPT_CODE_ERROR and shows the decrypt-fail image.
     */
    private static FailReason toFailReason(com.nostra13.universalimageloader.core.assist.FailReason reason,
            boolean decrypt) {
        Throwable cause = reason.getCause();
        if (decrypt && (reason.getType() == com.nostra13.universalimageloader.core.assist.FailReason.FailType.DECODING_ERROR
                || isSecurityFailure(cause))) {
            return new FailReason(FailReason.FailType.DECRYPT_CODE_ERROR, cause);
        }
        switch (reason.getType()) {
            case IO_ERROR:
                return new FailReason(FailReason.FailType.IO_ERROR, cause);
            case DECODING_ERROR:
                return new FailReason(FailReason.FailType.DECODING_ERROR, cause);
            case NETWORK_DENIED:
                return new FailReason(FailReason.FailType.NETWORK_DENIED, cause);
            case OUT_OF_MEMORY:
                return new FailReason(FailReason.FailType.OUT_OF_MEMORY, cause);
            default:
                return new FailReason(FailReason.FailType.UNKNOWN, cause);
        }
    }

    private static boolean isSecurityFailure(Throwable cause) {
        for (Throwable t = cause; t != null; t = t.getCause()) {
            if (t instanceof GeneralSecurityException) {
                return true;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }

    private static final class LoadingListenerAdapter
            implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

        private final ImageLoadingListener listener;

        private final boolean decrypt;

        private final int imageResOnDecryptFail;

        LoadingListenerAdapter(ImageLoadingListener listener, boolean decrypt, int imageResOnDecryptFail) {
            this.listener = listener;
            this.decrypt = decrypt;
            this.imageResOnDecryptFail = imageResOnDecryptFail;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (listener != null) {
                listener.onLoadingStarted(imageUri, view);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                com.nostra13.universalimageloader.core.assist.FailReason failReason) {
            FailReason reason = toFailReason(failReason, decrypt);
            if (reason.getType() == FailReason.FailType.DECRYPT_CODE_ERROR && imageResOnDecryptFail != 0
                    && view instanceof ImageView) {
                ((ImageView) view).setImageResource(imageResOnDecryptFail);
            }
            if (listener != null) {
                listener.onLoadingFailed(imageUri, view, reason);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (listener != null) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (listener != null) {
                listener.onLoadingCancelled(imageUri, view);
            }
        }
    }
}
