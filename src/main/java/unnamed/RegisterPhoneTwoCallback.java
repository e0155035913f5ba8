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
        // Reports through onRequestSuccess, apart from the submit result handled by
        // RegisterPhoneTwoSuccessCallback.
        presenter.view.onRequestSuccess();
    }

    @Override
    public final void onCompleted() {
        presenter.view.dismissWaitingDialog();
    }

    @Override
    public final void onError(Throwable e) {
        presenter.view.dismissWaitingDialog();
        // Errors must be VideoGoNetSDKException; the dialog closes before onRequestError.
        VideoGoNetSDKException exp = (VideoGoNetSDKException) e;
        presenter.view.onRequestError(exp.getErrorCode());
    }
}
