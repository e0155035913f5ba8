/*
 * Shows the alarm outputs of one stored device as a list of switches on a masked panel and sends
 * each toggle to the device. onCreate reads the device id from the intent, loads that device's
 * status entries and binds them to the adapter, whose switch changes go through itemListener to
 * AlarmOutputBusinessImpl. The shared mask layout in MainMenuController is shown in onStart and
 * hidden by dismissMask, which the back button, onPause and finish all call. The panel is sized by
 * orientation at creation and on each configuration change, and the activity is registered with
 * CActivityManager from onCreate to onDestroy.
 */
package com.elvoro.iVMS.ui.control.liveview.alarmOutput;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CActivityManager;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.control.main.BaseActivity;

import java.util.ArrayList;

import unnamed.AlarmOutputBusinessImpl;
import unnamed.AppErrorManager;
import unnamed.DeviceListAdapter;
import unnamed.LocalDeviceManager2;
import unnamed.LocalDeviceManager3;
import unnamed.MainMenuController;

public class AlarmOutputActivity extends BaseActivity{
	/**
	 * devices starts as an empty list, so the adapter still gets a list when no device is loaded.
	 */
	public AlarmOutputActivity(){
		devices = new ArrayList<LocalDevice.StatusEntry>();
	}
	private DeviceListAdapter.OnSwitchChangeListener itemListener;
    private ListView listView;
    LocalDevice device;
	DeviceListAdapter adapter;
	ArrayList<LocalDevice.StatusEntry> devices;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.alarm_output_frame);
		mainLayout = findViewById(R.id.main_layout);
		alarmOutputLayout = (LinearLayout) findViewById(R.id.alarm_output_layout);
		listView = (ListView) findViewById(R.id.alarm_output_listview);
		centerTitle.setText(getString(R.string.kAlarmOutput));
		rightButton.setVisibility(View.INVISIBLE);
		updateLayoutParams();
		// Back goes through dismissMask, which calls super.finish directly, so the transition
		// chosen in the overridden finish is not applied here.
		backClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissMask();
			}
		};
		leftButton.setOnClickListener(backClickListener);
		
		itemListener = new DeviceListAdapter.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(LocalDevice.StatusEntry entry) {
				// The adapter has already flipped entry. If setAlarmOutput refuses, entry is set
				// back to the state before the tap (setAlarmOutput itself flips it back only when
				// the device answers), the list is redrawn and the last error is shown.
				boolean requested = entry.enabled;
				if(AlarmOutputBusinessImpl.getInstance().setAlarmOutput(device, entry)){
					adapter.notifyDataSetChanged();
				}else{
					entry.enabled = !requested;
					adapter.notifyDataSetChanged();
					CustomToast.show(AlarmOutputActivity.this,
							AppErrorManager.getInstance().getErrorMessage(
									AppErrorManager.getInstance().getLastError()),
							Toast.LENGTH_SHORT);
				}
			}
		};
		
		Intent intent = getIntent();
		// -1 is the default for a missing extra, so only ids above -1 are looked up.
		long deviceId=intent.getLongExtra("device_db_id", -1);
		if(deviceId>-1){
			LocalDeviceManager2 devManager=LocalDeviceManager3.getInstance();
			device=devManager.getDeviceById(deviceId);
			// If no device matches, device stays null and devices keeps its empty list.
			if(device!=null){
				devices=device.getStatusList();
			}
		}
		
		adapter = new DeviceListAdapter(this, devices, itemListener);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		CActivityManager.getInstance().addActivity(this);
	}
	
    @Override
    protected void onStart() {
        try {
        	// The mask is shown before super.onStart; any exception is printed and start continues
        	// without the mask.
        	MainMenuController.maskLayout.setBackgroundColor(getResources().getColor(R.color.mask_bg));
            MainMenuController.maskLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    private View mainLayout = null;
    private LinearLayout alarmOutputLayout = null;   
	private void updateLayoutParams() {
		ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
		ViewGroup.LayoutParams listParams = alarmOutputLayout.getLayoutParams();
		// In landscape the panel width is the display height, e.g. a 1920x1080 landscape display
		// gives a panel 1080 pixels wide, and the list height is set to that same 1080.
		if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			params.width = getResources().getDisplayMetrics().heightPixels;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			listParams.height = params.width;
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			listParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		mainLayout.setLayoutParams(params);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The size is recomputed before super so the panel follows the new orientation.
		updateLayoutParams();
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pausing closes the screen instead of leaving it behind.
		dismissMask();
	}
	
	private void dismissMask() {
		MainMenuController.maskLayout.setVisibility(View.GONE);
		setResult(RESULT_CANCELED);
		// Calls super.finish directly because the overridden finish calls dismissMask, so calling
		// finish here would recurse.
		AlarmOutputActivity.super.finish();
	}

    View.OnClickListener backClickListener;
    
    @Override
    public void finish() {
    	// dismissMask already finishes the activity; only the transition is then picked by
    	// orientation.
    	dismissMask();
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            overridePendingTransition(R.anim.popup_show, R.anim.popup_dismiss);
        }
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the addActivity call made in onCreate.
		CActivityManager.getInstance().removeActivity(this);
	}
}
