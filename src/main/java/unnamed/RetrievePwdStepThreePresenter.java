/*
 * Pairs the step-three password-retrieval view with a password biz from BizFactory.
 * RetrievePwdStepThreeCallback uses the public view field to report success, show error codes and
 * close the waiting dialog.
 */
package unnamed;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.hikvision.hikconnect.pre.password.RetrievePwdStepThreeContract;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IPasswordBiz;

/**
 * Presenter class for step three of retrieving password.
 */
public final class RetrievePwdStepThreePresenter extends BasePresenter {

    public RetrievePwdStepThreeContract.RetrievePwdView view;

    public IPasswordBiz passwordBiz;

    /**
     * Constructor of RetrievePwdStepThreePresenter.
     */
    public RetrievePwdStepThreePresenter(RetrievePwdStepThreeContract.RetrievePwdView view) {
        this.view = view;
        this.passwordBiz = BizFactory.create(IPasswordBiz.class);
    }

}
