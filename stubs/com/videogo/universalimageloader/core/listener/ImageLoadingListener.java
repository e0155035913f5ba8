// Stand-in for the maker's copy of universal-image-loader: load callbacks, failing with the copy's own FailReason.
package com.videogo.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.videogo.universalimageloader.core.assist.FailReason;

public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
