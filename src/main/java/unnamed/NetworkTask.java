/*
 * Submits one key/value pair through ApiManager's service on a background run and tells the
 * handler the outcome. It sends 53 on success, or 54 with the error code and description when a
 * VideoGoNetSDKException is thrown.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.videogo.restful.exception.VideoGoNetSDKException;

public final class NetworkTask extends BaseNetTask {
	private int errorCode;
	private String errorDesc;
	private Handler handler;
	private String key;
	private String value;

	public NetworkTask(Context context, Handler handler, String key, String value) {
		super(context);
		errorCode = -256;
		errorDesc = null;
		this.handler = handler;
		this.key = key;
		this.value = value;
		checkNetwork();
	}

	@Override
	public final void run() {
		int i = 0;
		super.run();
		// With no network no message is sent, but the wait dialog is still dismissed below.
		if (networkAvailable) {
			i = 1;
			try {
				ApiManager.getInstance().apiService.submit(key, value);
			} catch (VideoGoNetSDKException videogonetsdkexception) {
				i = 0;
				videogonetsdkexception.printStackTrace();
				errorCode = videogonetsdkexception.getErrorCode();
				errorDesc = videogonetsdkexception.getResultDes();
			}
			// An aborted task sends nothing, whatever the result.
			if (!isAborted()) {
				Message message = handler.obtainMessage();
				if (i != 0) {
					message.what = 53;
				} else {
					message.what = 54;
					message.arg1 = errorCode;
					message.obj = errorDesc;
				}
				handler.sendMessage(message);
			}
		}
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}
}
