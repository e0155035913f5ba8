/*
 * Subscriber for starting an intercom call: it shows the waiting dialog on subscribe, and an
 * emitted value reports onCallStarted before closing the activity.
 */
package unnamed;

import rx.Subscriber;

public final class IntercomStartCallback extends Subscriber {

    final VideoIntercomPresenter presenter;

    public IntercomStartCallback(VideoIntercomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onNext(Object o) {
        presenter.view.onCallStarted();
        presenter.view.closeActivity();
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
        // On error the activity closes and the dialog is dismissed; neither a value nor completion
        // dismisses the dialog here.
        presenter.view.closeActivity();
        presenter.view.dismissWaitingDialog();
    }
}
