/*
 * Supplies list rows for a collection of cameras, one row per entry. getView reuses a recycled row
 * through the holder kept in its tag, or inflates a new one, then fills in the camera name, a
 * cover capture for online cameras and an offline label otherwise. The list is held by reference,
 * so changes the caller makes show up once the adapter is notified.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoro.CTS.R;
import com.videogo.camera.CameraInfoEx;

import java.util.List;

public final class CameraListAdapter extends BaseAdapter {

    private Context context;
    private List<CameraInfoEx> cameraList;

    public CameraListAdapter(Context context, List<CameraInfoEx> cameraList) {
        this.context = context;
        this.cameraList = cameraList;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty. getItem and getView index the list directly, so they are
        // only reached when this count is positive.
        return cameraList == null ? 0 : cameraList.size();
    }

    @Override
    public final Object getItem(int position) {
        return cameraList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CameraViewHolder holder;
        if (convertView == null) {
            holder = new CameraViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.select_device_adapter, null);
            holder.coverView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.nameView = (TextView) convertView.findViewById(R.id.camera_name_tv);
            holder.offlineView = (TextView) convertView.findViewById(R.id.camera_offline_tv);
            convertView.setTag(holder);
        } else {
            holder = (CameraViewHolder) convertView.getTag();
        }

        CameraInfoEx cameraInfo = cameraList.get(position);
        holder.nameView.setText(cameraInfo.getCameraName());
        // Clear the cover first so that a recycled row never keeps the previous camera's image
        // when this camera is offline or has no capture.
        holder.coverView.setImageBitmap(null);
        if (cameraInfo.isOnline()) {
            CaptureManager captureManager = CaptureManager.getInstance();
            // Only online cameras load a capture. A null result leaves the cover cleared.
            Bitmap capture3g = captureManager.loadCaptureVariant(cameraInfo,false);
            if (capture3g != null) {
                holder.coverView.setImageBitmap(capture3g);
            }
            holder.offlineView.setVisibility(View.GONE);
        } else {
            holder.offlineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the three row views found once at inflation, so rebinding a recycled row needs no
     * lookups.
     */
    final class CameraViewHolder {
        TextView nameView;
        ImageView coverView;
        TextView offlineView;
    }
}
