/*
 * Rx subscriber that routes the result of the first email-registration step to the presenter's
 * view. An emitted value moves to the next step, completion or an error closes the waiting dialog,
 * and an error's code goes to handleVerifyCodeError.
 */
package unnamed;

import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Subscriber;

/**
 * {@link Subscriber} for registering with email address, step one.
 *
 */
public final class EmailVerCodeCallback extends Subscriber {

    final RegisterEmailOneStepPresenter presenter;

    public EmailVerCodeCallback(RegisterEmailOneStepPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onNext(Object o) {
        presenter.view.navigateToNextStep();
    }

    @Override
    public final void onCompleted() {
        presenter.view.dismissWaitingDialog();
    }

    @Override
    public final void onError(Throwable e) {
        presenter.view.dismissWaitingDialog();
        // Any Throwable other than the SDK exception fails this cast.
        VideoGoNetSDKException exp = (VideoGoNetSDKException) e;
        presenter.view.handleVerifyCodeError(exp.getErrorCode());
    }
}
