/*
 * An ArrayAdapter of CloudFileEx rows. It keeps the caller's list as items, which is the same list
 * the base adapter reads, so a change to one is seen through the other. allItems holds a copy of
 * the entries taken once at construction. filteredItems starts null, and getContext returns the
 * stored context. PositionedCloudFile pairs a CloudFile with a position.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.hikvision.hikconnect.remoteplayback.list.bean.CloudFileEx;
import com.elvoro.CTS.R;
import com.videogo.restful.bean.resp.CloudFile;

import java.util.ArrayList;
import java.util.List;

public final class CloudFileExAdapter
  extends ArrayAdapter<CloudFileEx>
{
  private Context context;
  public final List<CloudFileEx> items;
  public List<CloudFileEx> allItems = new ArrayList();
  public List<CloudFileEx> filteredItems = null;
  
  public CloudFileExAdapter(Context context, List<CloudFileEx> files) {
    super(context, android.R.layout.simple_list_item_1, files);
    this.items = files;
    this.allItems.addAll(files);
    this.context = context;
  }
  
  @Override
  public final Context getContext() {
    return this.context;
  }
  
  public final class PositionedCloudFile
  {
    public CloudFile file;
    public int position;
    
    public PositionedCloudFile(CloudFile file, int position)
    {
      this.file = file;
      this.position = position;
    }
  }
}
