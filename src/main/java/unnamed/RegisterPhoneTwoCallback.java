package unnamed;

import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Subscriber;

/**
 * {@link Subscriber} for registering with phone number, step two.
 *
 */
public final class RegisterPhoneTwoCallback extends Subscriber {

    final RegisterPhoneTwoStepPresenter presenter;

    public RegisterPhoneTwoCallback(RegisterPhoneTwoStepPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onNext(Object o) {
        // Reports through restartCountdown, apart from the submit result handled by
        // RegisterPhoneTwoSuccessCallback.
        presenter.view.restartCountdown();
    }

    @Override
    public final void onCompleted() {
        presenter.view.dismissWaitingDialog();
    }

    @Override
    public final void onError(Throwable e) {
        presenter.view.dismissWaitingDialog();
        // Errors must be VideoGoNetSDKException; the dialog closes before onGetCodeError.
        VideoGoNetSDKException exp = (VideoGoNetSDKException) e;
        presenter.view.onGetCodeError(exp.getErrorCode());
    }
}
