/*
 * Pairs the step-one password-retrieval view with a password biz from BizFactory.
 * RetrievePwdStepOneCallback uses the public view field to move to step two or to show an error
 * code.
 */
package unnamed;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.hikvision.hikconnect.pre.password.RetrievePwdStepOneContract;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IPasswordBiz;

/**
 * Presenter class for retrieve password step one.
 *
 */
public final class RetrievePwdStepOnePresenter extends BasePresenter {

    public RetrievePwdStepOneContract.RetrievePwdView view;

    public IPasswordBiz passwordBiz;

    /**
     * Constructor of RetrievePwdStepOnePresenter.
     */
    public RetrievePwdStepOnePresenter(RetrievePwdStepOneContract.RetrievePwdView view) {
        this.view = view;
        this.passwordBiz = BizFactory.create(IPasswordBiz.class);
    }

}
