// Stand-in for the maker's copy of universal-image-loader: the served configuration, once for the disk cache and once for the decrypt disk cache.
package com.videogo.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Builds two served configurations from one builder: the thread pool size, the single-size memory
 * rule and the downloader go to both, diskCache goes only to the plain one, and decryptDiskCache
 * goes only to the other, which is built only when decryptDiskCache was called.
 */
public final class ImageLoaderConfiguration {

    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

    /** Null when no decrypt disk cache was given; decrypting loads then use the plain one. */
    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration decryptConfiguration;

    private ImageLoaderConfiguration(Builder builder) {
        configuration = builder.builder.build();
        decryptConfiguration = builder.hasDecryptDiskCache ? builder.decryptBuilder.build() : null;
    }

    public static class Builder {

        private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder;

        private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder decryptBuilder;

        private boolean hasDecryptDiskCache = false;

        public Builder(Context context) {
            builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
            decryptBuilder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        }

        public Builder threadPoolSize(int threadPoolSize) {
            builder.threadPoolSize(threadPoolSize);
            decryptBuilder.threadPoolSize(threadPoolSize);
            return this;
        }

        public Builder denyCacheImageMultipleSizesInMemory() {
            builder.denyCacheImageMultipleSizesInMemory();
            decryptBuilder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        public Builder diskCache(DiskCache diskCache) {
            builder.diskCache(diskCache);
            return this;
        }

        public Builder decryptDiskCache(DiskCache diskCache) {
            decryptBuilder.diskCache(diskCache);
            hasDecryptDiskCache = true;
            return this;
        }

        public Builder imageDownloader(ImageDownloader imageDownloader) {
            builder.imageDownloader(imageDownloader);
            decryptBuilder.imageDownloader(imageDownloader);
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }
    }
}
