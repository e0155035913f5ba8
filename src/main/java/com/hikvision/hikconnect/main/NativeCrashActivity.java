/*
 * Shows a crash page and toast, then a background thread captures recent logcat output, saves it
 * as a private crash file and logs it. After a 3 second pause the thread signals a Handler created
 * on the main thread, which finishes the activity and kills the process.
 */
package com.hikvision.hikconnect.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hikvision.hikconnect.R;
import com.videogo.main.RootActivity;
import com.videogo.util.IOUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
* 
* native crash界面
*
*
*/
public class NativeCrashActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.native_crash_page);
		
		context = this;
		// The handler is created on the main thread, so handleMessage runs there; context and
		// handler are set before the thread starts.
		handler = new CrashHandler();
		
		Utils.showToast(this, R.string.app_crashed);
		
		new Thread() {
			public void run() {
		        Process p = null;
		        try {
		        	// -d dumps the buffer and exits, -t 100 limits it to the last 100 lines, and
		        	// threadtime adds time and thread ids.
		        	String[] commands = new String[]{"logcat", "-d", "-t", "100", "-v", "threadtime"};  
		        	p = Runtime.getRuntime().exec(commands);
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
				
		        // If exec failed, p stays null and the saved report contains no log text.
		        String logText = "";
		        if (null != p) {
			        // 读出返回字符串
			        logText = IOUtil.readString(p.getInputStream());
		        	p.destroy();
		        }
		        
				String reportFilename = saveCrashReport(context, logText);
				LogUtil.infoLog("NativeCrashActivity", "saveCrashInfoToFile:" + reportFilename);
				LogUtil.infoLog("NativeCrashActivity", "logText:" + logText);
								
				try {
					// Keeps the page and toast visible for 3000 ms before the process ends.
					Thread.sleep(3*1000);
				} catch (InterruptedException e) {
					LogUtil.errorLog("NativeCrashActivity", "error : ", e);
				}
				
				// The kill happens on the main thread through CrashHandler.
				handler.sendEmptyMessage(CrashHandler.NOTIFY_FINISH);
		    }
		}.start();
	}

	private Context context = null;
	private Handler handler = null;

	/**
	 * Writes the text to a private file named "crash-" plus the current milliseconds plus ".cr"
	 * and returns that name, or null after logging a write failure.
	 */
	private static String saveCrashReport(Context context, String reportContent) {
		String filename = "crash-" + System.currentTimeMillis() + ".cr";
		try {
			FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			fos.write(reportContent.getBytes());
			fos.flush();
			fos.close();
			return filename;
		} catch (FileNotFoundException e) {
			LogUtil.errorLog("NativeCrashActivity", "an error occured while writing report file..." + filename, e);
		} catch (IOException e) {
			LogUtil.errorLog("NativeCrashActivity", "an error occured while writing report file..." + filename, e);
		}
		return null;
	}
	
	private class CrashHandler extends Handler {
		public static final int NOTIFY_FINISH = 1000;
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case NOTIFY_FINISH:
				finish();
		        // Kills the process right after finish, so no further lifecycle work can be relied
		        // on.
		        android.os.Process.killProcess(android.os.Process.myPid());
				break;
			default:
				break;
			}
		}
	}
}
