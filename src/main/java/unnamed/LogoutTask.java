/*
 * Logs out on a background thread, then finishes every tracked activity and kills the app process.
 */
package unnamed;

import android.app.Activity;

import com.hikvision.hikconnect.main.CustomApplication;
import com.videogo.common.HikAsyncTask;

public final class LogoutTask extends HikAsyncTask {
    private CustomApplication application = null;
    private Activity activity = null;

    public LogoutTask(CustomApplication application, Activity activity) {
        this.application = application;
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // Stops all downloads before logging out and returns 0 unconditionally.
        DownloadTaskManager.getInstance().stopAll();
        LoginManager.getInstance().logout(application, false);
        return Integer.valueOf(0);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // Since the result is always 0, teardown always runs: tracked activities, the main tab
        // activity if set, this activity, then the process.
        if (((Integer) obj).intValue() == 0) {
            ActivityStack.getInstance().finishAll();
            if (application.mainTabActivity != null) {
                application.mainTabActivity.finish();
            }
            activity.moveTaskToBack(true);
            activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
