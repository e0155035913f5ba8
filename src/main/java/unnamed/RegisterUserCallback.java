/*
 * Subscriber for the final email-registration request: an emitted value navigates to the welcome
 * screen, and completion dismisses the waiting dialog.
 */
package unnamed;

import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Subscriber;

public final class RegisterUserCallback extends Subscriber {

    final RegisterEmailThreeStepPresenter presenter;

    public RegisterUserCallback(RegisterEmailThreeStepPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onNext(Object o) {
        presenter.view.navigateToWelcome();
    }

    @Override
    public final void onCompleted() {
        presenter.view.dismissWaitingDialog();
    }

    @Override
    public final void onError(Throwable e) {
        // handleRegisterError gets the SDK exception's code before the dialog closes; any other
        // Throwable fails this cast.
        VideoGoNetSDKException exp = (VideoGoNetSDKException) e;
        presenter.view.handleRegisterError(exp.getErrorCode());
        presenter.view.dismissWaitingDialog();
    }
}
