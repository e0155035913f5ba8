/*
 * Logs the outcome of an asynchronous OkHttp registration request and does nothing else.
 */
package unnamed;

import com.videogo.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class PushRegisterCallback implements Callback {
    final HomeControlClient client;

    public PushRegisterCallback(HomeControlClient client) {
        this.client = client;
    }

    public final void onFailure(Call call, IOException exception) {
        String errormsg;
        // A null exception is logged with an empty message.
        if (exception != null) {
            errormsg = exception.getMessage();
        } else {
            errormsg = "";
        }
        LogUtil.debugLog("HomeControlClient", "registerGcmPyroFail" + errormsg);
    }

    public final void onResponse(Call call, Response response) throws IOException {
        LogUtil.debugLog("HomeControlClient", "registerGcmPyroResult" + response.toString().toString());
        // Closing the response releases its body and connection, which OkHttp requires for each
        // response handed to a callback.
        response.close();
    }
}
