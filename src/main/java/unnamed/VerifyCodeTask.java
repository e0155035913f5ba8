/*
 * Runs off the main thread. It first sends the typed code (params[0]) for checking, then asks the
 * device's access server, at the address stored with the device, for an operation code for the
 * single device serial, and returns the key of the first result. On the main thread the listener
 * gets either the key or the error code saved along the way.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.device.DeviceInfoEx;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Second step of getting a device's encrypt key: checks the verification code the user typed,
 * then asks the device's access server for the key.
 */
public final class VerifyCodeTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "VerifyCodeTask";

    public interface VerifyCodeTaskListener {
        void onEncryptKeyReady(String encryptKey);

        void onVerifyFailed(int errorCode);
    }

    private final Context context;
    private final DeviceInfoEx deviceInfo;
    private final VerifyCodeTaskListener listener;
    /**
     * Written by doInBackground on failure and read by onPostExecute; it stays 0 unless a step
     * failed.
     */
    private int errorCode = 0;

    public VerifyCodeTask(Context context, DeviceInfoEx deviceInfo, VerifyCodeTaskListener listener) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            CloudApi.getInstance().verifySmsCode(AppConfig.getInstance().userName, params[0]);
        } catch (VideoGoNetSDKException e) {
            errorCode = e.getErrorCode();
            // A failed code check stops the task before the access server is contacted.
            return null;
        }
        CASClient casClient = AppManager.getInstance().casClient;
        ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
        serverInfo.szServerIP = deviceInfo.getCasIp();
        serverInfo.nServerPort = deviceInfo.getCasPort();
        List<ST_DEV_INFO> result = new ArrayList<ST_DEV_INFO>();
        // Asks for one serial (count 1); success also needs at least one entry in result.
        if (casClient != null && casClient.getDevOperationCodeEx(serverInfo, CloudApi.getInstance().sessionId,
                AppConfig.getInstance().getHardwareCode(), new String[]{deviceInfo.getDeviceSerial()}, 1, result)
                && result.size() > 0) {
            return result.get(0).szKey;
        }
        // -1 marks that no client was available; otherwise this is the client's own last error.
        errorCode = casClient == null ? -1 : casClient.getLastError();
        LogUtil.errorLog(TAG, "getDevOperationCodeEx failed:" + errorCode + " in " + context.getClass().getSimpleName());
        return null;
    }

    @Override
    protected void onPostExecute(String encryptKey) {
        if (encryptKey != null) {
            listener.onEncryptKeyReady(encryptKey);
        } else {
            listener.onVerifyFailed(errorCode);
        }
    }
}
