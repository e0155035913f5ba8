/*
 * Installs a single exception callback in the network SDK and forwards each event to the
 * registered listeners in the order they were added. The constructor runs only when the singleton
 * is created, so the SDK callback is set once per process.
 */
package unnamed;

import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.elvoro.iVMS.base.CustomLog;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetSdkExceptionDispatcher {
    /**
     * Copy-on-write, so the SDK callback iterates over a snapshot and listeners can be added or
     * removed while an event is being dispatched.
     */
    final CopyOnWriteArrayList<ExceptionCallback> callbacks = new CopyOnWriteArrayList<>();
    private static NetSdkExceptionDispatcher instance = null;

    private NetSdkExceptionDispatcher() {
        this.callbacks.clear();
        HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(new ExceptionCallBack() {
            @Override
            public final void fExceptionCallBack(int exceptionType, int userId, int handle) {
                try {
                    Iterator<ExceptionCallback> it = NetSdkExceptionDispatcher.this.callbacks.iterator();
                    while (it.hasNext()) {
                        // An exception from one listener stops delivery to the listeners after it
                        // for that event; the event's type, user ID and handle are then written to
                        // the app log file.
                        it.next().onException(exceptionType, userId, handle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogWriter.getInstance().writeLog("APP上层异常捕获： execeptionType: " + exceptionType + "     userID: " + userId + "     handle: " + handle);
                    CustomLog.log("zzzzzzzzzzzzz", "execeptionType: " + exceptionType);
                }
            }
        });
    }

    public static synchronized NetSdkExceptionDispatcher getInstance() {
        NetSdkExceptionDispatcher netSdkExceptionDispatcher;
        synchronized (NetSdkExceptionDispatcher.class) {
            if (instance == null) {
                instance = new NetSdkExceptionDispatcher();
            }
            netSdkExceptionDispatcher = instance;
        }
        return netSdkExceptionDispatcher;
    }

    public final synchronized void addCallback(ExceptionCallback exceptionCallback) {
        if (exceptionCallback != null) {
            // Null is ignored; duplicates are kept, so a listener added twice is called twice per
            // event and must be removed twice.
            this.callbacks.add(exceptionCallback);
        }
    }

    public final synchronized void removeCallback(ExceptionCallback exceptionCallback) {
        this.callbacks.remove(exceptionCallback);
    }

    public interface ExceptionCallback {
        void onException(int exceptionType, int userId, int handle);
    }
}
