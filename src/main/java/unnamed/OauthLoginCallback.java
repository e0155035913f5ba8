/*
 * Subscriber whose emitted value tells the retrieve-success view to call loginWithOauth. An error
 * passes the SDK exception's code to onBindError, and completion does nothing.
 */
package unnamed;

import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Subscriber;

public final class OauthLoginCallback extends Subscriber {

    final RetrieveSuccessPresenter presenter;

    public OauthLoginCallback(RetrieveSuccessPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onNext(Object o) {
        presenter.view.loginWithOauth();
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        VideoGoNetSDKException exp = (VideoGoNetSDKException) e;
        presenter.view.onBindError(exp.getErrorCode());
    }
}
