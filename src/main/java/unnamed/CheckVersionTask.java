/*
 * Asks the server on a background run whether a newer app version exists and reports the outcome
 * to a CheckVersionCallback. doInBackground runs checkVersion, which posts the check request,
 * keeps the returned RemoteVersion and an MD5 comparison in fields, and returns a code.
 * onPostExecute hands that code and both fields to the listener. The code 10000 means the check
 * was skipped, and it produces no callback.
 */
package unnamed;

import android.os.Environment;

import com.videogo.common.HikAsyncTask;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.resp.RemoteVersion;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.other.CheckVersionReq;
import com.videogo.restful.model.other.CheckVersionResp;
import com.videogo.util.MD5Util;

import java.io.File;
import java.io.IOException;

public final class CheckVersionTask extends HikAsyncTask {
	private CheckVersionCallback listener;
	private boolean md5Matches;
	private RemoteVersion remoteVersion;
	/**
	 * When true, checkVersion skips the request within 12 hours of AppConfig.versionCheckTime and
	 * refreshes that time after a usable response. The constructor leaves it false.
	 */
	private boolean useCache;

	public CheckVersionTask(CheckVersionCallback listener) {
		super();
		remoteVersion = null;
		md5Matches = false;
		useCache = false;
		this.listener = listener;
		useCache = false;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return checkVersion();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer integer = (Integer) result;
		// 10000 is checkVersion's skipped code. Every other code, such as 100 for a request error
		// or 1000 for no usable version, reaches the listener.
		if(integer != 10000) {
			listener.onVersionChecked(integer, remoteVersion, md5Matches);
		}
	}

	/**
	 * Codes are 10000 when skipped, 100 when the request throws, and 1000 when the response or its
	 * APK URL is missing. Otherwise the code is the server's update type.
	 */
	private Integer checkVersion() {
		// skip the check when the last one was less than 12 hours ago
		long checkInterval = 43200000L;
		Integer integer;
		// Example: a last check 5 hours ago gives 18,000,000 ms, which is below 43,200,000, so
		// 10000 is returned without contacting the server.
		if (useCache) {
			long l3 = AppConfig.getInstance().versionCheckTime;
			long l1 = System.currentTimeMillis() - l3;
			if (l1 < checkInterval) {
				return Integer.valueOf(10000);
			}
		}
		VersionManager versionmanager = VersionManager.getInstance();
		integer = null;
		
		try {
			CheckVersionReq checkversionreq = new CheckVersionReq();
			BaseInfo baseinfo = new BaseInfo();
			CheckVersionResp checkversionresp = new CheckVersionResp();	
			ApiClient cloudapiutils = versionmanager.apiClient.apiClient;
			String path = ("/api/other/version/check");
            remoteVersion = (RemoteVersion)
                            cloudapiutils.post(checkversionreq.buidParams(baseinfo), path,
                            checkversionresp);
            if(remoteVersion != null) {
            	String apkUrl = remoteVersion.getApkUrl(); 
            	if(apkUrl != null){
            		String md5 = remoteVersion.getMd5();
            		md5Matches = isApkValid(md5);
            		// The time is refreshed only after a response with an APK URL, so a failed
            		// check does not start a new 12-hour wait.
            		if(useCache) {
            			AppConfig appConfig = AppConfig.getInstance();
            			appConfig.versionCheckTime = System.currentTimeMillis();
            		}
            		integer = Integer.valueOf(remoteVersion.getUpdateType());
            	} else {
            		integer = 1000;
            	}
            } else {
            	integer = 1000;
            }
		} catch (VideoGoNetSDKException videogonetsdkexception) {
			videogonetsdkexception.printStackTrace();
			return Integer.valueOf(100);
		}
		return integer;
	}

	/**
	 * True only when the server sent an MD5 and a file with a fixed APK name exists in the public
	 * Downloads directory whose computed MD5 equals it exactly (case-sensitive String.equals). A
	 * read error counts as a mismatch.
	 */
	private static boolean isApkValid(String md5) {
		boolean valid = false;
		if (md5 == null) {
			valid = false;
		} else {
			File file = new File((new StringBuilder()).append(
					Environment.getExternalStorageDirectory()).append("/")
					.append(Environment.DIRECTORY_DOWNLOADS)
					.append("/Ezviz.apk").toString());
			try {
				if (file.exists()) {
					String desMD5Str = MD5Util.getFileMD5(file);
					valid = desMD5Str.equals(md5); 
				} else {
					valid = false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				valid = false;
			}
		}
		return valid;
	}
}
