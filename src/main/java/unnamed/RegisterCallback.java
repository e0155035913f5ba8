/*
 * Subscriber for the area screen's register request: an emitted value reports onSuccess and
 * completion dismisses the waiting dialog. An error dismisses the dialog before sending the SDK
 * exception's code to onError.
 */
package unnamed;

import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Subscriber;

public final class RegisterCallback extends Subscriber {

    final RegisterPresenter presenter;

    public RegisterCallback(RegisterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onNext(Object o) {
        presenter.view.onSuccess();
    }

    @Override
    public final void onCompleted() {
        presenter.view.dismissWaitingDialog();
    }

    @Override
    public final void onError(Throwable e) {
        presenter.view.dismissWaitingDialog();
        VideoGoNetSDKException exp = (VideoGoNetSDKException) e;
        presenter.view.onError(exp.getErrorCode());
    }
}
