/*
 * Subscriber for the third phone-registration step: an emitted value reports onRegisterSuccess,
 * and completion dismisses the waiting dialog.
 */
package unnamed;

import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Subscriber;

/**
 * {@link Subscriber} for registering with phone number, step three.
 *
 */
public final class RegisterPhoneThreeCallback extends Subscriber {

    final RegisterPhoneThreeStepPresenter presenter;

    public RegisterPhoneThreeCallback(RegisterPhoneThreeStepPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onNext(Object o) {
        presenter.view.onRegisterSuccess();
    }

    @Override
    public final void onCompleted() {
        presenter.view.dismissWaitingDialog();
    }

    @Override
    public final void onError(Throwable e) {
        // The error code reaches onRegisterError before the dialog closes; a Throwable other than
        // the SDK exception fails this cast.
        VideoGoNetSDKException exp = (VideoGoNetSDKException) e;
        presenter.view.onRegisterError(exp.getErrorCode());
        presenter.view.dismissWaitingDialog();
    }
}
