/*
 * Lists the stored local devices and offers ways to add one, or in selection mode gathers devices
 * into a QR code to share. refresh reloads the list from LocalDeviceManager3, and in SELECT_DEVICE
 * the adapter's scanResults hold one QR entry per device, in the same order, which taps select and
 * deselect. The adapter reads the state live through stateProvider, and setState also shows the QR
 * button and fills the entries. showQrCode encodes the selected entries into a bitmap shown in a
 * dialog and returns to NORMAL.
 */
package com.elvoro.iVMS.ui.control.devices;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.LocalDeviceQRCodeInfo;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.control.config.WiFiQRGenrateActivity;
import com.elvoro.iVMS.ui.control.devices.qrcode.CaptureActivity;
import com.elvoro.iVMS.ui.control.main.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocalDeviceAdapter;
import unnamed.LocalDeviceManager3;
import unnamed.QrCodeBusinessImpl;
import unnamed.ScanMethodAdapter;

/**
 * 本地设备列表：点击设备查看信息；添加设备；选择设备生成二维码分享
 * <p>
 * With the activity's "GENERATE_QRCODE" extra the list starts in device-selection mode.
 */
public class LocalDeviceListFragment extends BaseFragment {

    public enum LocalDeviceListState {
        /** 普通列表 */
        NORMAL,
        /** 选择设备生成二维码 */
        SELECT_DEVICE
    }

    /**
     * Used for both the device form and the QR scanner, so a return from either reloads the list.
     */
    private static final int REQUEST_DEVICE_INFO = 1;

    private LocalDeviceListState state = LocalDeviceListState.NORMAL;
    /**
     * Shared with the adapter and refilled in place.
     */
    private final ArrayList<LocalDevice> devices = new ArrayList<LocalDevice>();
    private LocalDeviceAdapter adapter;
    private Button qrCodeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseFragment.currentMode = BaseFragment.MODE_RESERVED_2;
        View rootView = inflater.inflate(R.layout.local_device_list_fragment, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.local_device_listview);
        ImageView addButton = (ImageView) rootView.findViewById(R.id.local_device_add_btn);
        qrCodeButton = (Button) rootView.findViewById(R.id.local_device_qrcode_btn);
        addButton.setImageResource(R.drawable.device_add_selector);

        adapter = new LocalDeviceAdapter(getActivity(), devices);
        // Queried on each call, so the adapter always sees the current state.
        adapter.stateProvider = new LocalDeviceAdapter.DeviceStateProvider() {
            @Override
            public LocalDeviceListState getState() {
                return state;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDeviceClick(position);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddMethods();
            }
        });
        qrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQrCode();
            }
        });

        // Checked for null before the extra is read.
        boolean generateQr = getActivity().getIntent() != null
                && getActivity().getIntent().getBooleanExtra("GENERATE_QRCODE", false);
        // refresh runs first so that setState's fillScanResults has the devices to copy.
        refresh();
        setState(generateQr ? LocalDeviceListState.SELECT_DEVICE : LocalDeviceListState.NORMAL);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEVICE_INFO) {
            refresh();
        }
    }

    @Override
    public final void refresh() {
        devices.clear();
        devices.addAll(LocalDeviceManager3.getInstance().getDevices());
        // The entries are rebuilt to match the reloaded devices, so earlier selections are
        // dropped.
        if (state == LocalDeviceListState.SELECT_DEVICE) {
            fillScanResults();
        }
        // adapter is null until onCreateView has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setState(LocalDeviceListState newState) {
        state = newState;
        if (newState == LocalDeviceListState.SELECT_DEVICE) {
            fillScanResults();
        }
        qrCodeButton.setVisibility(newState == LocalDeviceListState.SELECT_DEVICE ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * One entry per row, all unselected.
     */
    private void fillScanResults() {
        adapter.scanResults.clear();
        for (LocalDevice device : devices) {
            // Entry i of scanResults describes devices[i], the pairing onDeviceClick relies on.
            adapter.scanResults.add(new LocalDeviceQRCodeInfo(device.getName(), device.regMode.getModeValue(),
                    device.host, device.port, device.domain, device.getUserName(), device.getPassword()));
        }
    }

    private void onDeviceClick(int position) {
        if (state == LocalDeviceListState.SELECT_DEVICE) {
            // In selection mode a tap only flips that entry's selection.
            LocalDeviceQRCodeInfo info = adapter.scanResults.get(position);
            info.setIsSelected(!info.getIsSelected());
            adapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent(getActivity(), LocalDeviceInfoActivity.class);
            intent.putExtra("local_device_id", devices.get(position).getDeviceId());
            startActivityForResult(intent, REQUEST_DEVICE_INFO);
        }
    }

    private void showAddMethods() {
        final List<ScanMethod> methods = new ArrayList<ScanMethod>();
        methods.add(new ScanMethod(getString(R.string.kManuallyAdd)));
        methods.add(new ScanMethod(getString(R.string.kSweep)));
        methods.add(new ScanMethod(getString(R.string.kWifiAdd)));
        methods.add(new ScanMethod(getString(R.string.kGenerateQRCode)));
        ListView list = new ListView(getActivity());
        list.setAdapter(new ScanMethodAdapter(getActivity(), methods));
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(list).create();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The method is found by comparing its label with the string resources; any other
                // label means QR generation.
                String name = methods.get(position).name;
                if (name.equals(getString(R.string.kManuallyAdd))) {
                    startActivityForResult(new Intent(getActivity(), LocalDeviceInfoActivity.class), REQUEST_DEVICE_INFO);
                } else if (name.equals(getString(R.string.kSweep))) {
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    // Marks the scan with type "LOCAL".
                    intent.putExtra("scan_device_qrcode_type", "LOCAL");
                    startActivityForResult(intent, REQUEST_DEVICE_INFO);
                } else if (name.equals(getString(R.string.kWifiAdd))) {
                    // Started without a request code, so its return does not reload the list.
                    startActivity(new Intent(getActivity(), WiFiQRGenrateActivity.class));
                } else {
                    setState(LocalDeviceListState.SELECT_DEVICE);
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows the QR code of the selected devices and goes back to the normal list.
     */
    private void showQrCode() {
        List<LocalDeviceQRCodeInfo> selected = new ArrayList<LocalDeviceQRCodeInfo>();
        for (LocalDeviceQRCodeInfo info : adapter.scanResults) {
            if (info.getIsSelected()) {
                selected.add(info);
            }
        }
        String content = QrCodeBusinessImpl.getInstance().encodeDeviceInfo(selected);
        // An empty encoding shows a toast and leaves the list in selection mode.
        if (TextUtils.isEmpty(content)) {
            CustomToast.makeText(getActivity(), R.string.kSelectChannel, Toast.LENGTH_SHORT).show();
            return;
        }
        // A square of three quarters of the screen width: 1080 pixels give 810.
        int size = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        Bitmap bitmap = QrCodeBusinessImpl.getInstance().encodeQrCode(content, size, size, false);
        ImageView image = new ImageView(getActivity());
        image.setImageBitmap(bitmap);
        new AlertDialog.Builder(getActivity()).setView(image).setPositiveButton(android.R.string.ok, null).show();
        setState(LocalDeviceListState.NORMAL);
    }
}
