/*
 * Subscriber for an intercom request whose emitted value reports onCallSuccess. It shows the
 * waiting dialog on subscribe but dismisses it only on error, because completion does nothing
 * here.
 */
package unnamed;

import com.videogo.exception.VideoIntercomException;

import rx.Subscriber;

public final class IntercomErrorCallback extends Subscriber {

    final VideoIntercomPresenter presenter;

    public IntercomErrorCallback(VideoIntercomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onNext(Object o) {
        presenter.view.onCallSuccess();
    }

    @Override
    public final void onStart() {
        super.onStart();
        presenter.view.showWaitingDialog();
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        presenter.view.dismissWaitingDialog();
        // An intercom exception passes on its own error code; any other Throwable falls back to
        // onGenericError.
        if (e instanceof VideoIntercomException) {
            VideoIntercomException intercomException = (VideoIntercomException) e;
            presenter.view.onErrorCode(intercomException.getErrorCode());
        } else {
            presenter.view.onGenericError();
        }
    }
}
