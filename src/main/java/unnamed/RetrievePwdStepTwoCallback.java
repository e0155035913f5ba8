/*
 * Subscriber for the second password-retrieval step: an emitted value opens step three and
 * completion dismisses the waiting dialog. An error dismisses the dialog before showing the SDK
 * exception's code.
 */
package unnamed;

import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Subscriber;

/**
 * {@link Subscriber} for retrieve password step two.
 *
 */
public final class RetrievePwdStepTwoCallback extends Subscriber {

    final RetrievePwdStepTwoPresenter presenter;

    public RetrievePwdStepTwoCallback(RetrievePwdStepTwoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onNext(Object o) {
        presenter.view.goToStepThree();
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
        presenter.view.showError(exp.getErrorCode());
    }
}
