/*
 * Keeps the last error code for each thread and turns error codes into localized messages. Callers
 * record a code with setLastError, setOffsetError or setInternalError, then read it back on the
 * same thread with getLastError and pass it to getErrorMessage for display. setOffsetError and
 * setInternalError shift a raw code into a fixed block before storing it. Messages come from
 * string resources of the application context captured when the singleton is built.
 */
package unnamed;

import android.content.Context;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.videogo.util.LogUtil;

/**
 * Singleton: the constructor is private and getInstance is the only way to reach the shared
 * instance, yet the error value itself stays per thread.
 */
public class AppErrorManager {
    private static final String TAG = AppErrorManager.class.getName();

    private Context appContext;
    /**
     * ThreadLocal storage means each thread sees only the code it set itself; a thread that never
     * set one reads null, which is reported as 0.
     */
    private ThreadLocal<Integer> lastError;

    private static AppErrorManager instance;

    /**
     * Lazily creates the one instance; synchronized so two first callers cannot each build one.
     */
    public static synchronized AppErrorManager getInstance() {
        if (instance == null) {
            instance = new AppErrorManager();
            LogUtil.debugLog(TAG, "new AppErrorManager");
        }
        return instance;
    }

    private AppErrorManager() {
        lastError = new ThreadLocal<>();
        // The application context is taken once here, so CustomApplication must be initialized
        // before the first getInstance call.
        appContext = CustomApplication.getInstance();
    }

    /**
     * Overwrites any earlier code on this thread; there is no stack of errors.
     */
    public final void setLastError(int errorCode) {
        LogUtil.debugLog(TAG, "setLastError : " + errorCode);
        lastError.set(Integer.valueOf(errorCode));
    }

    /**
     * Shifts the code into the 380000 block, e.g. 67 becomes 380067, which getErrorMessage maps to
     * the no-recording message.
     */
    public final void setOffsetError(int error) {
        lastError.set(380000 + error);
    }

    public final void setInternalError(int internalError) {
        // Adds 2500 to the code, so 3 is stored as 2503.
        lastError.set(internalError + 2500);
    }

    public final int getLastError() {
        // Reads only the current thread's value; the log line prints null when nothing was set.
        Integer integer = this.lastError.get();
        LogUtil.debugLog(TAG, "getLastError : " + integer);
        // An unset value reads as 0, which has no case in getErrorMessage and renders through the
        // default branch.
        if (integer == null) {
            return 0;
        }
        // Unboxes the stored Integer; any int, including a negative one, passes through unchanged.
        return integer.intValue();
    }

    /**
     * Resolves a code to display text through a switch, where several codes share one message,
     * e.g. 2 and 13 both map to the no-permission string.
     */
    public final String getErrorMessage(int i) {
        // 101013 has two messages, chosen by the saved language flag: 1010131 when it is Chinese,
        // 1010132 otherwise.
        if (101013 == i) {
            if (AppPreference.getInstance().isLastLanguageChinese()) {
                i = 1010131;
            } else {
                i = 1010132;
            }
        }
        // The switch runs on the possibly rewritten code, so passing 1010131 directly gives the
        // same message as 101013 under a Chinese language setting.
        switch (i) {
            case 1:
                return this.appContext.getString(R.string.kNetDvrErrorPasswordError);
            case 2:
            case 13:
                return this.appContext.getString(R.string.kNetDvrErrorOperNoPermit);
            case 4:
                return this.appContext.getString(R.string.kNetDvrErrorChannelError);
            case 5:
            // Codes from different ranges, 5, 426 and 340410, all resolve to the over-max-link
            // message.
            case 426:
            case 340410:
                return this.appContext.getString(R.string.kNetDvrErrorOverMaxLink);
            case 7:
                return this.appContext.getString(R.string.kNetDvrErrorNetworkConnectFail);
            case 8:
                return this.appContext.getString(R.string.kNetDvrErrorNetworkSendError);
            case 9:
                return this.appContext.getString(R.string.kNetDvrErrorNetworkRecvError);
            case 10:
                return this.appContext.getString(R.string.kNetDvrErrorNetworkRecvTimeOut);
            case 11:
                return this.appContext.getString(R.string.kNetDvrErrorNetworkErrorData);
            case 23:
                return this.appContext.getString(R.string.kNetDvrErrorNoSupport);
            case 29:
                return this.appContext.getString(R.string.kNetDvrErrorNoOperation);
            case 52:
                return this.appContext.getString(R.string.kNetDvrErrorMaxUserNum);
            case 96:
                return this.appContext.getString(R.string.kNetDvrErrorDdnsDevOffline);
            case 252:
                return appContext.getString(R.string.kAlreadyActivate);
            case 401:
                return this.appContext.getString(R.string.kNetDvrErrorNoEnoughPri);
            case 1001:
            case 5300:
            // 380067 and 380070 are the values setOffsetError produces from 67 and 70.
            case 380067:
            case 380070:
                return this.appContext.getString(R.string.kErrorPlaybackNoRecording);

            case 5101:
                return this.appContext.getString(R.string.kErrorDeviceExist);

            case 5100:
                return this.appContext.getString(R.string.kErrorDeviceNameExist);

            case 5102:
                return this.appContext.getString(R.string.kErrorDdnsIdentityExist);

            case 5103:
            case 105043:
                return this.appContext.getString(R.string.kDeviceCountLimit);

            case 5104:
                return this.appContext.getString(R.string.kErrorFavoriteNumFull);

            case 5105:
                return this.appContext.getString(R.string.kErrorFavoriteNameExist);

            case 5108:
                return this.appContext.getString(R.string.kErrorDeviceNameNull);

            case 5109:
                return this.appContext.getString(R.string.kErrorDeviceAddrNull);

            case 5110:
                return this.appContext.getString(R.string.kErrorDevicePortNull);

            case 5111:
                return this.appContext.getString(R.string.kErrorDdnsAddrNull);

            case 5112:
                return this.appContext.getString(R.string.kErrorDdnsIdentityNull);

            case 5113:
                return this.appContext.getString(R.string.kErrorDeviceUserNameNull);

            case 5114:
                return this.appContext.getString(R.string.kErrorApplicationPasswordNull);

            // 5602 and 101014 both resolve to the wrong-password string.
            case 5602:
                return this.appContext.getString(R.string.kErrorApplicationPasswordWrong);

            case 5603:
                return this.appContext.getString(R.string.kErrorApplicationPasswordNotMatch);

            case 5115:
                return this.appContext.getString(R.string.kErrorFavoriteNameNull);

            case 5200:
                return this.appContext.getString(R.string.kErrorIntercomException);

            case 5201:
                return this.appContext.getString(R.string.kNetDvrErrorDvrVoiceOpened);

            case 5202:
                return this.appContext.getString(R.string.kErrorStartIntercomFail);

            case 5204:
                return this.appContext.getString(R.string.kErrorIntercomAudioNotSupport);

            case 5301:
                return this.appContext.getString(R.string.kErrorPlaybackException);

            case 5500:
                return this.appContext.getString(R.string.kErrorStartRecordFail);

            case 5501:
                return this.appContext.getString(R.string.kExternalStoragyInsufficientSpace);

            case 5600:
                return this.appContext.getString(R.string.kPleaseCheckNetwork);

            case 99991:
                return this.appContext.getString(R.string.kErrorNetworkNotReachable);

            case 99999:
                return this.appContext.getString(R.string.kServerError);

            case 101001:
                return this.appContext.getString(R.string.kUserNameIllegal);
            case 101002:
                return this.appContext.getString(R.string.kUserNameRegistered);
            case 101003:
                return this.appContext.getString(R.string.kPasswordIllegal);
            case 101043:
                return this.appContext.getString(R.string.kVerifyCodeErrorTooManyTimesHint);
            case 101012:
                return this.appContext.getString(R.string.kVerifyCodeBecomeInvalid);
            // 101011 and 105002 share the verify-code-error message.
            case 101011:
            case 105002:
                return appContext.getString(R.string.kVerifyCodeError);
            case 101010:
                return this.appContext.getString(R.string.kGetVerifyCodeFail);

            case 101006:
                return this.appContext.getString(R.string.kPhoneNumRegisted);
            case 101008:
                return this.appContext.getString(R.string.kPhoneNumIllegal);
            case 101015:
                return this.appContext.getString(R.string.kImageVerifyCodePrompt);
            case 101014:
                return this.appContext.getString(R.string.kErrorApplicationPasswordWrong);

            case 101026:
                return this.appContext.getString(R.string.kEmailRegisted);
            case 101032:
                return appContext.getString(R.string.kEmailInvalid);
            case 5407:
                return appContext.getString(R.string.kNonsupportGCM);
            case 102000:
                return appContext.getString(R.string.kDeviceNotExist);
            case 102003:
                return appContext.getString(R.string.kErrorP2PDeviceNotOnline);
            case 102007:
                return appContext.getString(R.string.kSerialNoInvalid);
            case 105001:
                return appContext.getString(R.string.kDeviceAddedByOtherAccount);

            case 5400:
                return this.appContext.getString(R.string.kErrorNotificationGetToken);
            case 5401:
                return this.appContext.getString(R.string.kErrorNotificationGetPushServerAddress);
            case 5402:
                return this.appContext.getString(R.string.kErrorNotificationPushServerRegToken);
            case 5403:
                return this.appContext.getString(R.string.kErrorNotificationPushServerUnregToken);
            case 5404:
                return this.appContext.getString(R.string.kErrorNotificationPushServerResetBadge);
            case 5405:
                return this.appContext.getString(R.string.kErrorNotificationDdnsServerRegDevice);
            case 5406:
                return this.appContext.getString(R.string.kErrorNotificationDdnsServerUnregDevice);

            // Codes 5000 to 5004 yield an empty string, so a caller shows no text for them.
            case 5000:
            case 5001:
            case 5002:
            case 5003:
            case 5004:
                return "";
            case 1010131:
                return this.appContext.getString(R.string.kUserNameOrPhoneNumNotExist);
            case 1010132:
                return this.appContext.getString(R.string.kUserNameOrEmailNotExist);
            default:
                // Any other code, including 0, gives the generic error-code label followed by ': '
                // and the number, e.g. the label plus ': 42'.
                return this.appContext.getString(R.string.kErrorCode) + ": " + i;
        }
    }

}
