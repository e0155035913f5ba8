/*
 * Rx subscriber for the second email-registration step. An emitted value calls goToNextStep and
 * completion dismisses the waiting dialog; an error first dismisses the dialog and then passes the
 * SDK exception's error code to onRegisterError.
 */
package unnamed;

import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Subscriber;

public final class EmailVerifyCallback extends Subscriber {

    final RegisterEmailTwoStepPresenter presenter;

    public EmailVerifyCallback(RegisterEmailTwoStepPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onNext(Object o) {
        presenter.view.goToNextStep();
    }

    @Override
    public final void onCompleted() {
        presenter.view.dismissWaitingDialog();
    }

    @Override
    public final void onError(Throwable e) {
        presenter.view.dismissWaitingDialog();
        VideoGoNetSDKException exp = (VideoGoNetSDKException) e;
        presenter.view.onRegisterError(exp.getErrorCode());
    }
}
