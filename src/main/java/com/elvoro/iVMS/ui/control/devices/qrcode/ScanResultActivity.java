/*
 * Parses the scanned text into a list of devices, lets the user toggle each one, and on Add saves
 * the selected ones as local devices and then logs in to them on a background task. The list shown
 * and the list saved are the same results list, so a tap's selection change is what addSelected
 * later reads. When the login task ends the screen always sets RESULT_OK and finishes, and the
 * scanner's forwarded result carries this to the screen that opened the scanner.
 */
package com.elvoro.iVMS.ui.control.devices.qrcode;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.LocalDeviceQRCodeInfo;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.control.util.WidgetHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppErrorManager;
import unnamed.LocalDeviceBusinessImpl;
import unnamed.LocalDeviceManager3;
import unnamed.ScanResultAdapter;

/**
 * 扫描到的设备列表：选择后添加为本地设备
 * <p>
 * Extra "scan_result" is the scanned text: "DEVLIST1" then, for each device, ';' and the
 * URL-encoded fields name, registration mode, address, port, domain, user name and password
 * separated by ','. Every device starts selected.
 */
public class ScanResultActivity extends Activity {

    private static final String PREFIX = "DEVLIST1";

    private final List<LocalDeviceQRCodeInfo> results = new ArrayList<LocalDeviceQRCodeInfo>();
    private ScanResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_result_activity);
        ListView listView = (ListView) findViewById(R.id.scan_result_listview);
        Button addButton = (Button) findViewById(R.id.scan_result_add_btn);

        results.addAll(parse(getIntent().getStringExtra("scan_result")));
        // An empty list still opens the screen; Add then saves nothing and closes with RESULT_OK.
        if (results.isEmpty()) {
            CustomToast.makeText(this, R.string.kQRCodeInvalid, Toast.LENGTH_SHORT).show();
        }
        adapter = new ScanResultAdapter(this, results);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the selection flag of the tapped entry and redraws the list.
                LocalDeviceQRCodeInfo info = adapter.getResult(position);
                info.setIsSelected(!info.getIsSelected());
                adapter.notifyDataSetChanged();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSelected();
            }
        });
    }

    /**
     * Adds each selected device; stops at the first that fails and shows why. The added devices
     * are then logged in as a manually added one is.
     */
    private void addSelected() {
        // Only devices that addDevice accepted; these are the ones logged in afterwards.
        List<LocalDevice> added = new ArrayList<LocalDevice>();
        for (LocalDeviceQRCodeInfo info : results) {
            if (!info.getIsSelected()) {
                continue;
            }
            DeviceConstant.REG_MODE_TYPE_ENUM mode = DeviceConstant.REG_MODE_TYPE_ENUM.getMode(info.getRegType());
            LocalDevice device = new LocalDevice();
            // A registration type that getMode maps to null falls back to IP_DOMAIN.
            device.regMode = mode == null ? DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN : mode;
            device.setName(info.getDeviceName());
            device.host = info.getAddress();
            device.port = info.getPort();
            device.domain = info.getDomain();
            device.setUserName(info.getUserName());
            device.setPassword(info.getPassword());
            // On failure the last app error is shown and the method returns: devices already added
            // in this pass stay saved, but LoginTask is not started for them.
            if (!LocalDeviceManager3.getInstance().addDevice(device)) {
                String message = AppErrorManager.getInstance().getErrorMessage(AppErrorManager.getInstance().getLastError());
                CustomToast.makeText(this, message, Toast.LENGTH_SHORT).show();
                return;
            }
            added.add(device);
        }
        new LoginTask(added).execute();
    }

    /**
     * Logs in to each added device, which reads its serial and channels; a failed login is shown,
     * the device stays saved.
     */
    private final class LoginTask extends AsyncTask<Object, Object, Integer> {
        private final List<LocalDevice> devices;

        LoginTask(List<LocalDevice> devices) {
            this.devices = devices;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            // Holds only the most recent failure; earlier failure codes are overwritten.
            int errorCode = 0;
            for (LocalDevice device : devices) {
                LocalDeviceBusinessImpl.getInstance().logoutImmediately(device);
                if (LocalDeviceBusinessImpl.getInstance().loginDevice(device)) {
                    LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(device);
                } else {
                    errorCode = AppErrorManager.getInstance().getLastError();
                }
            }
            return errorCode;
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            // A failed login still ends with RESULT_OK, since the devices were saved before this
            // task ran.
            if (errorCode != 0) {
                WidgetHelper.showToastByCode(ScanResultActivity.this, errorCode);
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    private static List<LocalDeviceQRCodeInfo> parse(String text) {
        List<LocalDeviceQRCodeInfo> list = new ArrayList<LocalDeviceQRCodeInfo>();
        // Null text, or text without the prefix, gives an empty list and never an exception.
        if (text == null || !text.startsWith(PREFIX)) {
            return list;
        }
        // Example: "DEVLIST1;Cam%201,0,a,8000,,u,p" leaves ";Cam%201,..." and splits into ["",
        // "Cam%201,0,a,8000,,u,p"]; the leading empty entry is skipped below.
        String[] entries = text.substring(PREFIX.length()).split(";");
        for (String entry : entries) {
            if (entry.length() == 0) {
                continue;
            }
            // The -1 limit keeps trailing empty fields, so an empty password still counts toward
            // the seven; fields past the seventh are ignored.
            String[] f = entry.split(",", -1);
            if (f.length < 7) {
                continue;
            }
            // parseInt throws NumberFormatException on a non-number and URLDecoder throws
            // IllegalArgumentException on a bad % escape; either one drops just this entry.
            try {
                // The example gives name "Cam 1", mode 0, address "a", port 8000, empty domain,
                // user "u" and password "p".
                LocalDeviceQRCodeInfo info = new LocalDeviceQRCodeInfo(decode(f[0]), Integer.parseInt(f[1]),
                        decode(f[2]), Integer.parseInt(f[3]), decode(f[4]), decode(f[5]), decode(f[6]));
                info.setIsSelected(true);
                list.add(info);
            } catch (NumberFormatException e) {
                // a damaged entry is left out
            } catch (IllegalArgumentException e) {
                // a damaged entry is left out
            }
        }
        return list;
    }

    private static String decode(String value) {
        try {
            // URL decoding also turns '+' into a space.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this is not expected to run;
            // an IllegalStateException would not be caught by parse.
            throw new IllegalStateException(e);
        }
    }
}
