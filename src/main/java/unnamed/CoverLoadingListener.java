/*
 * Image-loader callback created for each cover load in SectionedCloudFileAdapter. All four
 * lifecycle hooks have empty bodies, so started, failed, completed and cancelled loads do nothing
 * here, and the display options alone decide what the cover view shows.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.videogo.universalimageloader.core.assist.FailReason;
import com.videogo.universalimageloader.core.listener.ImageLoadingListener;

final class CoverLoadingListener
  implements ImageLoadingListener
{
  CoverLoadingListener(SectionedCloudFileAdapter adapter) {}
  
  @Override
  public final void onLoadingStarted(String imageUri, View view) {}
  
  @Override
  public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
  
  @Override
  public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
  
  @Override
  public final void onLoadingCancelled(String imageUri, View view) {}
}
