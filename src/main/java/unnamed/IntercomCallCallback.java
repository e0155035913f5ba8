/*
 * Subscriber that drives the intercom view around a call request: the waiting dialog shows on
 * subscribe, an emitted value closes the activity, and completion or an error dismisses the
 * dialog.
 */
package unnamed;

import rx.Subscriber;

public final class IntercomCallCallback extends Subscriber {

    final VideoIntercomPresenter presenter;

    public IntercomCallCallback(VideoIntercomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onNext(Object o) {
        presenter.view.closeActivity();
    }

    @Override
    public final void onStart() {
        super.onStart();
        presenter.view.showWaitingDialog();
    }

    @Override
    public final void onCompleted() {
        presenter.view.dismissWaitingDialog();
    }

    @Override
    public final void onError(Throwable e) {
        // An error also closes the activity, so the screen is left on success and failure alike.
        presenter.view.closeActivity();
        presenter.view.dismissWaitingDialog();
    }
}
