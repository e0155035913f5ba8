/*
 * Holds the retrieve-success view, a login biz from BizFactory and the AppConfig singleton. Its
 * package-private fields are read within this package: LoginSuccessCallback stores login details
 * through userManager, and both it and OauthLoginCallback report to view.
 */
package unnamed;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.hikvision.hikconnect.pre.password.RetrieveSuccessWelcomeActivityContract;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.ILoginBiz;

/**
 * Presenter class for showing retrieve success view.
 *
 */
public final class RetrieveSuccessPresenter extends BasePresenter {

    RetrieveSuccessWelcomeActivityContract.RetrieveSuccessView view;

    public ILoginBiz loginBiz;

    AppConfig userManager;

    /**
     * Constructor of RetrieveSuccessPresenter.
     */
    public RetrieveSuccessPresenter(RetrieveSuccessWelcomeActivityContract.RetrieveSuccessView view) {
        this.view = view;
        this.loginBiz = BizFactory.create(ILoginBiz.class);
        this.userManager = AppConfig.getInstance();
    }

}
