/*
 * Refills the stream tokens of the stream client manager when it signals it has run out. A task on
 * the network thread pool asks the cloud for a batch of 30 tokens and hands them to the app
 * manager's stream manager. Nothing is fetched without a session, and a failed fetch is only
 * logged.
 */
package unnamed;

import com.ezviz.stream.EZStreamClientManager;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import java.util.List;

/**
 * Listener of the stream client manager: when its stream tokens run out, new ones are fetched
 * from the cloud and handed to it.
 */
public final class AppGlobalListener implements EZStreamClientManager.GlobalListener {
    private static final String TAG = "AppGlobalListener";

    private final AppManager appManager;

    public AppGlobalListener(AppManager appManager) {
        this.appManager = appManager;
    }

    @Override
    public void onNeedTokens() {
        // The fetch is a network call, so it runs on the pool and not on the caller's thread.
        ThreadManager.getNetPool().execute(new Runnable() {
            @Override
            public void run() {
                if (!AppConfig.hasSession()) {
                    return;
                }
                try {
                    List<String> tokens = CloudApi.getInstance().fetchTokens(30);
                    // An empty batch, or a stream manager that is not set yet, drops the tokens.
                    if (tokens != null && !tokens.isEmpty() && appManager.ezStreamManager != null) {
                        appManager.ezStreamManager.setTokens(tokens.toArray(new String[tokens.size()]));
                    }
                } catch (VideoGoNetSDKException e) {
                    LogUtil.errorLog(TAG, "fetchTokens failed:" + e.getErrorCode());
                }
            }
        });
    }
}
