/*
 * Progress callback handed to each cover load; onProgressUpdate has an empty body, so reported
 * download progress is ignored.
 */
package unnamed;

import android.view.View;

import com.videogo.universalimageloader.core.listener.ImageLoadingProgressListener;

final class CoverProgressListener
  implements ImageLoadingProgressListener
{
  CoverProgressListener(SectionedCloudFileAdapter adapter) {}
  
  @Override
  public final void onProgressUpdate(String imageUri, View view, int current, int total) {}
}
