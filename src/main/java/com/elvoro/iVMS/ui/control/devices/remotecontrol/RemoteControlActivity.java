/*
 * Turns taps and swipes on a touch panel, plus a menu and a cancel button, into numeric key codes
 * sent to the device chosen in LocalDeviceInfoActivity. onCreate fetches that device and logs into
 * it, and the back button logs out before closing. Each input starts its own RemoteCommandTask,
 * which sends the key on a worker thread and shows the error message on the UI thread if sending
 * fails.
 */
package com.elvoro.iVMS.ui.control.devices.remotecontrol;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.control.devices.LocalDeviceInfoActivity;
import com.elvoro.iVMS.ui.control.main.BaseActivity;

import unnamed.AppErrorManager;
import unnamed.ClickKeyBusinessImpl;
import unnamed.LocalDeviceBusinessImpl;

public class RemoteControlActivity extends BaseActivity implements
OnTouchListener {
	private Button menuButton;
	private Button cancelButton;
	private GestureDetector gestureDetector;
	private LinearLayout gestureContainer;
	
	LocalDevice device;

	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.local_device_remote);
        
        // The gesture listener sends commands only from single taps and flings; every other
        // callback just logs or returns false.
        gestureDetector =new GestureDetector(this, new GestureCommandListener());
        menuButton = (Button)findViewById(R.id.btn_menu);
        cancelButton = (Button)findViewById(R.id.btn_cancle);
        gestureContainer = (LinearLayout)findViewById(R.id.gesture_detector_content);
        
        leftButton.setBackgroundResource(R.drawable.back_selector);
        rightButton.setVisibility(View.INVISIBLE);
		centerTitle.setText(R.string.kRemoteControl);
        // Logging out first ends the session that onCreate opened, before the screen goes away.
        leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalDeviceBusinessImpl.getInstance().logoutImmediately(device);
				RemoteControlActivity.this.finish();
			}
		});
        
        menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task runs per press because an AsyncTask can execute only once.
				new RemoteCommandTask(device,12).execute();;//menu key
			}
		});
        
        cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new RemoteCommandTask(device,14).execute();;//cancel key
			}
		});
        
        gestureContainer.setOnTouchListener(this);
        // Being clickable makes the container's own touch handling consume the down event even
        // though onDown returns false, so the later move and up events still reach the detector
        // and flings and taps can be seen.
        gestureContainer.setClickable(true);
        // The listeners above read this field when they fire, so setting it after them still gives
        // them the device.
        device = LocalDeviceInfoActivity.getLocalDevice();


	
        LocalDeviceBusinessImpl.getInstance().loginDevice(device);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	final class GestureCommandListener implements  OnGestureListener{

		@Override
		public boolean onDown(MotionEvent e) {
			Log.i("MyGesture", "onDown");
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

			Log.i("MyGesture", "onShowPress");
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.i("MyGesture", "onSingleTapUp");
			new RemoteCommandTask(device,13).execute();;//OK key
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.i("MyGesture", "onLongPress");
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.i("MyGesture", "onFling");
			float x =e1.getX()-e2.getX();
			float y = e1.getY()-e2.getY();
			boolean isSuccess=false;
			// Only the larger axis counts, and it must exceed 40 pixels. For example, from
			// (100,300) to (120,150) gives x=-20 and y=150, so this is an upward swipe and sends
			// 15. Equal distances fall to the horizontal branch.
			if(Math.abs(x)<Math.abs(y)&&Math.abs(y)>40){//此时是上下滑动
				if(y>0){//上滑
					CustomLog.log("RemoteControlActivity", "上滑");
					new RemoteCommandTask(device,15).execute();
				}else{
					CustomLog.log("RemoteControlActivity", "下滑");
					new RemoteCommandTask(device,16).execute();
				}
				isSuccess = true;
			}
			else if(Math.abs(x)>=Math.abs(y)&&Math.abs(x)>40){//左右滑动
				if(x>0){//左滑
					CustomLog.log("RemoteControlActivity", "左滑");
					new RemoteCommandTask(device,17).execute();
				}else{
					CustomLog.log("RemoteControlActivity", "右滑");
					new RemoteCommandTask(device,18).execute();
				}
				isSuccess = true;
			}
			// Returns false for short flings below the threshold, because they send nothing.
			return isSuccess;
		}
		
	}
	
	/**
	 * Carries its own device and code, so each task sends exactly the key it was built with.
	 */
	final class RemoteCommandTask extends AsyncTask{
		private int errorCode = 0;
		private int commandCode;
		private LocalDevice device;
		private boolean succeeded;
		
		RemoteCommandTask(LocalDevice device,int code){
			this.device = device;
			this.commandCode = code;
		}
		
		@Override
		protected final Object doInBackground(Object... params) {
			succeeded = ClickKeyBusinessImpl.getInstance().clickKey(device,commandCode);
			// The error is read right after the call, so it belongs to this key press and not to a
			// later one.
			errorCode = AppErrorManager.getInstance().getLastError();
			return succeeded;
		}
		@Override
		protected final void onPostExecute(Object result) {

			// Runs on the UI thread, so the toast can be shown from here. The result argument is
			// ignored in favour of the field.
			if(!succeeded)
			{
				String errMessage = AppErrorManager.getInstance().getErrorMessage(errorCode);
				CustomToast.makeText(RemoteControlActivity.this, errMessage,Toast.LENGTH_SHORT).show();
			}
		}
	}

}
