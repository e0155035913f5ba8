/*
 * Builds the grid cells for one device's cameras, each showing the camera name, a cover image and
 * an offline overlay. The constructor takes the camera list and the device, and getView reads both
 * on every bind. A cover comes from the camera's capture file through DiskFileImageLoader only
 * when the device is online and that file exists. Otherwise the bundled my_cover drawable is
 * shown.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.cameralist.DiskFileImageLoader;
import com.elvoro.CTS.R;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CameraGridAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list, so every later read sees
     * the caller's list.
     */
    private List<CameraInfoEx> cameras = new ArrayList();
    private Context context;
    private DeviceInfoEx device;

    public CameraGridAdapter(Context context, List<CameraInfoEx> cameraList, DeviceInfoEx deviceInfo) {
        this.context = context;
        this.device = deviceInfo;
        this.cameras = cameraList;
    }

    @Override
    public final int getCount() {
        return this.cameras.size();
    }

    @Override
    public final Object getItem(int pos) {
        return this.cameras.get(pos);
    }

    @Override
    public final long getItemId(int pos) {
        // The id is the position itself, so it does not follow a camera if the list is reordered.
        return (long) pos;
    }

    @Override
    public final View getView(int pos, View conv, ViewGroup parent) {
        CameraInfoEx camera = cameras.get(pos);
        CameraGridAdapter.GridViewHolder holder;
        // A view is inflated only when nothing is recycled; the holder saved as its tag spares the
        // findViewById lookups on later binds.
        if (conv == null) {
            holder = new CameraGridAdapter.GridViewHolder();
            conv = LayoutInflater.from(this.context).inflate(R.layout.new_my_adapter_grid_item, null, false);
            holder.coverImage = (ImageView) conv.findViewById(R.id.myContentD1);
            holder.offlineBg = conv.findViewById(R.id.offLineBg1);
            holder.nameText = (TextView) conv.findViewById(R.id.cameraName1);
            conv.setTag(holder);
        } else {
            holder = (CameraGridAdapter.GridViewHolder) conv.getTag();
        }

        holder.nameText.setText(camera != null ? camera.getCameraName() : "");
        // Tagging on every bind keeps a recycled cell's image pointing at the camera it now shows.
        holder.coverImage.setTag(camera);
        if (camera != null && device.isOnline()) {
            ImageView coverImage = holder.coverImage;
            DeviceInfoEx deviceInfo = this.device;
            // Cancelling any pending display on this ImageView stops a load started for the cell's
            // previous camera from landing on the current one.
            if (CaptureManager.getInstance().imageLoader != null) {
                CaptureManager.getInstance().imageLoader.cancelDisplayTask(coverImage);
            }
            if (camera != null && deviceInfo != null) {
                coverImage.setTag(camera);
                File captureFile = new File(CaptureManager.getCapturePath(camera));
                // The path must be an existing regular file; a missing path or a directory falls
                // back to the default cover.
                if (captureFile.exists() && captureFile.isFile()) {
                    DiskFileImageLoader.getInstance().loadImage(coverImage, CaptureManager.getCapturePath(camera), R.drawable.my_cover);
                    // The reload flag is cleared only when a file load was started, not on the
                    // default-cover path.
                    camera.coverReloadNeeded = false;
                } else {
                    coverImage.setImageResource(R.drawable.my_cover);
                }
            }
        } else {
            // Reached for a null camera or an offline device, so a recycled cell never keeps the
            // previous camera's cover.
            holder.coverImage.setImageResource(R.drawable.my_cover);
        }

        // Parsed as (camera != null && !camera.isOnline()) || !device.isOnline(), so an offline
        // device covers every cell.
        if (camera != null && !camera.isOnline() || !device.isOnline()) {
            holder.offlineBg.setVisibility(View.VISIBLE);
        } else {
            holder.offlineBg.setVisibility(View.GONE);
        }

        return conv;
    }

    final class GridViewHolder {
        public ImageView coverImage;

        public View offlineBg;

        public TextView nameText;

        GridViewHolder() {
        }
    }
}
