package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

/**
 * First step of getting a device's encrypt key: asks the cloud to send a verification code to
 * the signed-in account. The code is then checked by VerifyCodeTask.
 */
public final class EncryptKeyTask extends AsyncTask<Void, Void, Integer> {
    private static final String TAG = "EncryptKeyTask";

    public interface EncryptKeyTaskListener {
        /** The code was sent; re-requesting waits for the countdown. */
        void startCountdown();

        void onEncryptKeyFailed(int errorCode);
    }

    private final Context context;
    private EncryptKeyTaskListener listener;

    public EncryptKeyTask(Context context, EncryptKeyTaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        AppConfig config = AppConfig.getInstance();
        try {
            CloudApi.getInstance().requestBindSmsCode(config.userName, config.getPassword());
            return 0;
        } catch (VideoGoNetSDKException e) {
            LogUtil.errorLog(TAG, "requestBindSmsCode failed:" + e.getErrorCode());
            return e.getErrorCode();
        }
    }

    @Override
    protected void onPostExecute(Integer errorCode) {
        if (listener == null) {
            return;
        }
        if (errorCode == 0) {
            listener.startCountdown();
        } else {
            listener.onEncryptKeyFailed(errorCode);
        }
    }

    /** Stops the request; its result is no longer reported. */
    public void cancelTask() {
        listener = null;
        cancel(true);
        LogUtil.debugLog(TAG, "cancelled in " + context.getClass().getSimpleName());
    }
}
