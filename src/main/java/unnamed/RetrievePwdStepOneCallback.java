/*
 * Subscriber for the first password-retrieval step: an emitted value opens step two and completion
 * dismisses the waiting dialog. An error dismisses the dialog first and then shows the SDK
 * exception's error code.
 */
package unnamed;

import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Subscriber;

/**
 * {@link Subscriber} for retrieve password step one.
 *
 */
public final class RetrievePwdStepOneCallback extends Subscriber {

    final RetrievePwdStepOnePresenter presenter;

    public RetrievePwdStepOneCallback(RetrievePwdStepOnePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onNext(Object o) {
        presenter.view.goToStepTwo();
    }

    @Override
    public final void onCompleted() {
        presenter.view.dismissWaitingDialog();
    }

    @Override
    public final void onError(Throwable e) {
        presenter.view.dismissWaitingDialog();
        // The error must be the SDK exception, or this cast fails.
        VideoGoNetSDKException exp = (VideoGoNetSDKException) e;
        presenter.view.showError(exp.getErrorCode());
    }
}
