/*
 * Subscriber for the first phone-registration step: an emitted value moves the view to the next
 * step, and completion dismisses the waiting dialog.
 */
package unnamed;

import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Subscriber;

/**
 * The Subscriber of phone register step one which extends
 * {@link rx.Subscriber}.
 */
public final class PhoneRegisterCallback extends Subscriber {

    final RegisterPhoneOneStepPresenter presenter;

    public PhoneRegisterCallback(RegisterPhoneOneStepPresenter presenter) {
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
        // The error code reaches onRegisterError before the dialog is dismissed; the error must be
        // the SDK exception, or the cast fails.
        VideoGoNetSDKException exp = (VideoGoNetSDKException) e;
        presenter.view.onRegisterError(exp.getErrorCode());
        presenter.view.dismissWaitingDialog();
    }
}
