/*
 * Lists every device from LocalDeviceManager3 through an AlarmDeviceAdapter, under a title bar
 * whose left button closes the screen and whose right button is hidden.
 */
package com.elvoro.iVMS.ui.control.alarm;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.ui.control.main.BaseActivity;

import java.util.ArrayList;

import unnamed.AlarmDeviceAdapter;
import unnamed.LocalDeviceManager3;

public class AlarmSettingActivity extends BaseActivity {
    private ListView deviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_setting_layout);
        leftButton.setBackgroundResource(R.drawable.back_selector);
        rightButton.setVisibility(View.INVISIBLE);
        centerTitle.setText(R.string.kAlarmPushSet);

        deviceList = (ListView) findViewById(R.id.alarm_setting_list);
        // The adapter is built from the list returned at creation, and nothing on this screen
        // reloads it.
        ArrayList<LocalDevice> deviceArrayList = LocalDeviceManager3.getInstance().getDevices();
        final AlarmDeviceAdapter adapter = new AlarmDeviceAdapter(this, deviceArrayList);
        deviceList.setAdapter(adapter);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only finishes this screen.
                finish();
            }
        });
    }
}
