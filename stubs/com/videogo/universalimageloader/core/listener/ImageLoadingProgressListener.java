// Stand-in for the maker's copy of universal-image-loader: download progress callback, the served listener under the copy's name.
package com.videogo.universalimageloader.core.listener;

public interface ImageLoadingProgressListener
        extends com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {
}
