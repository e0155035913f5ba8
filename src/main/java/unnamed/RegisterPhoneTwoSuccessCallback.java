/*
 * Subscriber for submitting the step-two phone-registration code: an emitted value calls
 * goToNextStep and then dismisses the waiting dialog. Completion does nothing, so only a value or
 * an error closes the dialog.
 */
package unnamed;

import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Subscriber;

/**
 * {@link Subscriber} of the phone registration.
 *
 */
public final class RegisterPhoneTwoSuccessCallback extends Subscriber {

    final RegisterPhoneTwoStepPresenter presenter;

    public RegisterPhoneTwoSuccessCallback(RegisterPhoneTwoStepPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onNext(Object o) {
        presenter.view.goToNextStep();
        presenter.view.dismissWaitingDialog();
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        // Errors must be VideoGoNetSDKException; onSmsCodeError runs before the dialog is
        // dismissed.
        VideoGoNetSDKException exp = (VideoGoNetSDKException) e;
        presenter.view.onSmsCodeError(exp.getErrorCode());
        presenter.view.dismissWaitingDialog();
    }
}
