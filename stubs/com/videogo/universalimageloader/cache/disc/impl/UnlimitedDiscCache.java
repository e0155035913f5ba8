// Stand-in for the maker's copy of universal-image-loader: its unlimited disk cache is the served UnlimitedDiskCache.
package com.videogo.universalimageloader.cache.disc.impl;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

public class UnlimitedDiscCache extends UnlimitedDiskCache {

    public UnlimitedDiscCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
    }
}
