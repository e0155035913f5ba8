/*
 * Subscriber that finishes a login after password retrieval. For the emitted LoginInfo it calls
 * the shared onLoginSuccess hook and stores the user's index code, together with the name and
 * password captured at construction, in the presenter's AppConfig. It then fetches the camera list
 * and tells the view. Completion and errors are ignored.
 */
package unnamed;

import com.videogo.pre.model.user.LoginInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.Utils;

import rx.Subscriber;

/**
 * {@link Subscriber} for handling login success.
 *
 */
public final class LoginSuccessCallback extends Subscriber {

    final RetrieveSuccessPresenter presenter;

    final String userName;

    final String password;

    public LoginSuccessCallback(RetrieveSuccessPresenter presenter, String userName, String password) {
        this.presenter = presenter;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public final void onNext(Object o) {
        // The emitted value must be a LoginInfo, or this cast fails.
        LoginInfo loginInfo = (LoginInfo) o;
        Utils.onLoginSuccess();
        presenter.userManager.setLoginInfo(loginInfo.getUserDto().getIndexCode(), userName, password);

        try {
            // Fetched synchronously; a VideoGoNetSDKException here is only logged, so
            // onLoginSuccess is still reported.
            CameraListController.getInstance().getAllCameraList();
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
        }
        presenter.view.onLoginSuccess();
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
    }
}
