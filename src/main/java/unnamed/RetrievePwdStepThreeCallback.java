/*
 * Subscriber for the last password-retrieval step: an emitted value reports onRetrieveSuccess, and
 * completion dismisses the waiting dialog.
 */
package unnamed;

import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Subscriber;

/**
 * Callback class for step three of retrieving password.
 *
 * @see Subscriber
 */
public final class RetrievePwdStepThreeCallback extends Subscriber {

    final RetrievePwdStepThreePresenter presenter;

    public RetrievePwdStepThreeCallback(RetrievePwdStepThreePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onNext(Object o) {
        presenter.view.onRetrieveSuccess();
    }

    @Override
    public final void onCompleted() {
        presenter.view.dismissWaitingDialog();
    }

    @Override
    public final void onError(Throwable e) {
        // The error's code is shown before the dialog closes; errors other than the SDK exception
        // fail this cast.
        VideoGoNetSDKException exp = (VideoGoNetSDKException) e;
        presenter.view.showError(exp.getErrorCode());
        presenter.view.dismissWaitingDialog();
    }
}
