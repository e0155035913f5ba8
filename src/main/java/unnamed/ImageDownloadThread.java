/*
 * Fetches an image URL on its own thread, decodes it to a Bitmap and saves it as a JPEG under the
 * app cache path. It then reports success (52) or failure (53) through an optional Handler and an
 * optional broadcast. The static fileExists and deleteFile build the same cachePath + subDir +
 * fileName path that run writes to, so they address the file this thread produces.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageDownloadThread extends Thread {
	private String action;
	private Handler handler;
	private String fileName;
	private String saveDir;
	private String url;

	public ImageDownloadThread(String url, String fileName, String subDir) {
		this(url, fileName, subDir, (byte) 0);
	}

	private ImageDownloadThread(String url, String fileName, String subDir, byte unused) {
		this.url = url;
		this.fileName = fileName;
		handler = null;
		// Paths are joined by plain concatenation, so subDir must carry its own separators for
		// fileName to land inside it.
		saveDir = AppConfig.getInstance().cachePath + subDir;
		action = null;
	}

	/**
	 * Returns false for a null or empty name, otherwise whether the cached file exists.
	 */
	public static boolean fileExists(String fileName, String subDir) {
		boolean flag = false;
		if (fileName != null && !fileName.equals("")) {
			if (new File((new StringBuilder()).append(AppConfig.getInstance().cachePath).append(subDir).append(fileName).toString()).exists()) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	public static void deleteFile(String fileName, String subDir) {
		if (fileName != null && !fileName.equals("")) {
			File file = new File((new StringBuilder()).append(AppConfig.getInstance().cachePath).append(subDir).append(fileName).toString());
			if (file.exists()) {
				file.delete();
			}
		}
	}

	@Override
	public final void run() {
		super.run();
		try {
			URL url1 = new URL(url);
			HttpURLConnection httpurlconnection = (HttpURLConnection) url1.openConnection();
			InputStream inputstream = null;
			Bitmap bitmap;
			try {
				httpurlconnection.setConnectTimeout(5000);
				httpurlconnection.setRequestMethod("GET");
				// Any status other than 200 leaves the stream null. Success below depends on the
				// decode yielding a bitmap.
				if (httpurlconnection.getResponseCode() == 200) {
					inputstream = httpurlconnection.getInputStream();
				}
				bitmap = BitmapFactory.decodeStream(inputstream);
			} finally {
				try {
					if (inputstream != null) {
						inputstream.close();
					}
				} finally {
					httpurlconnection.disconnect();
				}
			}
			if (bitmap == null) {
				notifyFailure();
			} else {
				String name = fileName;
				File file = new File(saveDir);
				if (!file.exists()) {
					// mkdir creates only the last path level. If a parent is missing, the
					// FileOutputStream below throws and the catch reports failure.
					file.mkdir();
				}
				file = new File((new StringBuilder()).append(saveDir).append(name).toString());
				BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(file));
				try {
					// Re-encodes the image as JPEG at quality 80 rather than copying the
					// downloaded bytes.
					bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, bufferedoutputstream);
					bufferedoutputstream.flush();
				} finally {
					bufferedoutputstream.close();
				}
				if (handler != null) {
					Message message = handler.obtainMessage();
					message.what = 52;
					handler.sendMessage(message);
				}
				if (!TextUtils.isEmpty(action)) {
					Intent intent = new Intent();
					intent.setAction(action);
					// The action string serves as both the broadcast action and the extra key,
					// which holds 52 or 53.
					intent.putExtra(action, 52);
					AppConfig.getInstance().context.sendBroadcast(intent);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			notifyFailure();
		}
	}

	private void notifyFailure() {
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = 53;
			handler.sendMessage(message);
		}
		if (!TextUtils.isEmpty(action)) {
			Intent intent = new Intent();
			intent.setAction(action);
			intent.putExtra(action, 53);
			AppConfig.getInstance().context.sendBroadcast(intent);
		}
	}
}
