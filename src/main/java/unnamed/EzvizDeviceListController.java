/*
 * Drives the account-device screen inside a fragment's root view: it sets the title bar, binds the
 * list to an adapter and routes clicks. Tapping a row opens a device-info screen with the device
 * id, name and channel count. Long-pressing shows a confirmation dialog whose confirm button runs
 * a DeleteConfirmListener, which hands deletion to a worker thread. The devices list, adapter,
 * context and handler are package-visible and are read and changed by DeleteDeviceTask. refresh
 * reloads the list from EzvizDeviceManager and hide collapses the layout.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.EZVIZDevice;
import com.elvoro.iVMS.ui.control.devices.qrcode.CaptureActivity;
import com.elvoro.iVMS.ui.control.ezviz.EZVIZAccountMgrActivity;
import com.elvoro.iVMS.ui.control.ezviz.EZVIZDeviceInfoActivity;
import com.elvoro.iVMS.ui.control.ezviz.EZVIZFragment;

import java.util.ArrayList;

public final class EzvizDeviceListController implements View.OnClickListener {
    EzvizDeviceAdapter adapter;
    /**
     * Handed to the adapter by reference; refresh and deletions change it in place so the adapter
     * keeps seeing the same list.
     */
    ArrayList<EZVIZDevice> devices = new ArrayList<>();
    Context context;
    /**
     * Bound to the looper of the thread that builds the controller; worker threads post their UI
     * updates here.
     */
    Handler handler = new Handler();
    private LinearLayout accountMgrButton;
    private ListView deviceListView;
    private EZVIZFragment fragment;
    private ImageView rightButton;
    private RelativeLayout layout;

    public EzvizDeviceListController(EZVIZFragment ezvizFragment) {
        this.fragment = ezvizFragment;
        // The fragment's rootView and activity must already be available, since every view lookup
        // below goes through that root.
        View rootView = this.fragment.rootView;
        this.context = this.fragment.getActivity();
        ((TextView) rootView.findViewById(R.id.base_center_title)).setText(R.string.kCloudAccount);
        ((ImageView) rootView.findViewById(R.id.base_left_button)).setBackgroundResource(R.drawable.menu_selector);
        this.rightButton = (ImageView) rootView.findViewById(R.id.base_right_button);
        this.accountMgrButton = (LinearLayout) rootView.findViewById(R.id.ll_ezviz_devicelist_accountmgr);
        this.deviceListView = (ListView) rootView.findViewById(R.id.lv_ezviz_devicelist_list);
        this.layout = (RelativeLayout) rootView.findViewById(R.id.ezviz_device_list_layout);
        this.accountMgrButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        this.deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent,
                    View view, int position, long id) {
                EZVIZDevice device = adapter.getDevice(position);
                long deviceId = device.getDeviceId();
                String name = device.getName();
                int channelCount = device.getChannelCount();
                Intent intent = new Intent(context, EZVIZDeviceInfoActivity.class);
                intent.putExtra("device_item_device_id", deviceId);
                intent.putExtra("device_item_name", name);
                intent.putExtra("device_item_channal_count", channelCount);
                context.startActivity(intent);
            }
        });
        this.deviceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public final boolean onItemLongClick(AdapterView<?> parent,
                    View view, int position, long id) {
                CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context).setTitle(R.string.kPrompt);
                builder.message = context.getResources().getString(R.string.kConformDelete) + "?";
                // The long-pressed position is captured now and used by the delete task after the
                // user confirms.
                builder.setPositiveButton(R.string.kConfirm, new DeleteConfirmListener(EzvizDeviceListController.this, position)).setNegativeButton(R.string.kCancel, null).show();
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            }
        });
        ArrayList<EZVIZDevice> ezvizDevices = EzvizDeviceManager.getInstance().getDevices();
        // A null or empty manager list keeps the initial empty list, so the adapter never receives
        // null.
        if ((ezvizDevices != null) && (ezvizDevices.size() > 0)) {
            // A non-empty manager list is used directly rather than copied.
            this.devices = ezvizDevices;
        }
        this.adapter = new EzvizDeviceAdapter(this.context, this.devices);
        this.deviceListView.setAdapter(this.adapter);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_right_button:
                Intent intent = new Intent(this.context, CaptureActivity.class);
                intent.putExtra("scan_device_qrcode_type", "EZVIZ");
                this.context.startActivity(intent);
                break;
            case R.id.ll_ezviz_devicelist_accountmgr:
                EZVIZFragment fragment = this.fragment;
                Context context = this.context;
                try {
                    Intent accountMgrIntent = new Intent();
                    accountMgrIntent.setClass(context, EZVIZAccountMgrActivity.class);
                    // Request code 10 identifies this launch when its result returns to the
                    // fragment's onActivityResult.
                    fragment.startActivityForResult(accountMgrIntent, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public final void refresh() {
        // Shows the right button with the add icon and reattaches its listener before reloading
        // the list.
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setOnClickListener(this);
        this.rightButton.setBackgroundResource(R.drawable.device_add_selector);
        this.layout.setVisibility(View.VISIBLE);
        // Clears and refills in place rather than replacing the list, so the adapter's reference
        // stays valid.
        this.devices.clear();
        this.devices.addAll(EzvizDeviceManager.getInstance().getDevices());
        this.adapter.notifyDataSetChanged();
    }

    public final void hide() {
        // GONE removes the layout from measuring as well as drawing; refresh makes it visible
        // again.
        this.layout.setVisibility(View.GONE);
    }
}
