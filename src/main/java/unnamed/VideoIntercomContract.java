/*
 * View callbacks for the intercom screen, with separate success and error reports for calls and
 * for door unlocking.
 */
package unnamed;

public interface VideoIntercomContract {
    interface VideoIntercomView extends BaseContract.BaseView {

        void onGenericError();

        void onErrorCode(int errorCode);

        void onCallStarted();

        void onCallSuccess();

        void onUnlockSuccess();

        void onUnlockError();
    }
}
