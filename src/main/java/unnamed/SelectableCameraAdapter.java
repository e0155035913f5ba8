/*
 * Supplies list rows for cameras with a selection mark. The selection is a map shared with the
 * caller and is checked by key. Online state comes from the device looked up by serial in
 * DeviceManager2. Online rows show the camera's capture or a default cover, and offline rows hide
 * the cover and show the offline label. Rows are recycled through a holder kept in the view tag.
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
import com.videogo.device.DeviceInfoEx;

import java.util.LinkedHashMap;
import java.util.List;

public final class SelectableCameraAdapter extends BaseAdapter {
    private Context context;
    private List<CameraInfoEx> cameraList;
    /**
     * Only the keys are consulted here, so CameraInfoEx equality decides whether a row is marked.
     * Changes the caller makes show up once the adapter is notified.
     */
    private LinkedHashMap<CameraInfoEx, CameraInfoEx> selectedCameras;

    public SelectableCameraAdapter(Context context, List<CameraInfoEx> cameraList,
                                     LinkedHashMap<CameraInfoEx, CameraInfoEx> selectedCameras) {
        this.context = context;
        this.cameraList = cameraList;
        this.selectedCameras = selectedCameras;
    }

    @Override
    public final int getCount() {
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
        SelectableViewHolder holder;
        if (convertView == null) {
            holder = new SelectableViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.select_full_device_adapter, null);
            holder.coverView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.nameView = (TextView) convertView.findViewById(R.id.camera_name_tv);
            holder.offlineView = (TextView) convertView.findViewById(R.id.camera_offline_tv);
            holder.selectedMark = (ImageView) convertView.findViewById(R.id.selected_camera);
            convertView.setTag(holder);
        } else {
            holder = (SelectableViewHolder) convertView.getTag();
        }

        CameraInfoEx cameraInfo = cameraList.get(position);
        // A null camera gives an empty name and the offline look.
        DeviceInfoEx deviceInfo = cameraInfo == null ? null : DeviceManager2.getInstance()
                .getDeviceBySerial(cameraInfo.getDeviceSerial());
        holder.nameView.setText(cameraInfo == null ? "" : cameraInfo.getCameraName());
        if (deviceInfo != null && deviceInfo.isOnline()) {
            /* 获取封面 */
            CaptureManager captureManager = CaptureManager.getInstance();
            Bitmap capture3g = captureManager.loadCapture(cameraInfo);
            holder.coverView.setVisibility(View.VISIBLE);
            if (capture3g != null) {
                holder.coverView.setImageBitmap(capture3g);
            } else {
                // Falls back to the default cover when no capture is available.
                holder.coverView.setImageResource(R.drawable.my_cover);
            }
            holder.offlineView.setVisibility(View.GONE);
        } else {
            holder.coverView.setVisibility(View.GONE);
            holder.offlineView.setVisibility(View.VISIBLE);
        }
        // INVISIBLE keeps the mark's space, so the row layout stays the same whether or not the
        // camera is selected.
        if (selectedCameras.containsKey(cameraInfo)) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the four row views found once at inflation, so rebinding a recycled row needs no
     * lookups.
     */
    final class SelectableViewHolder {
        TextView nameView;
        ImageView coverView;
        TextView offlineView;
        ImageView selectedMark;
    }
}
