/*
 * Pairs the step-two password-retrieval view with a password biz from BizFactory.
 * RetrievePwdStepTwoCallback uses the public view field to move to step three or to show an error
 * code.
 */
package unnamed;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.hikvision.hikconnect.pre.password.RetrievePwdStepTwoContract;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IPasswordBiz;

/**
 * Presenter class for retrieve password step two.
 *
 */
public final class RetrievePwdStepTwoPresenter extends BasePresenter {

    public RetrievePwdStepTwoContract.RetrievePwdView view;

    public IPasswordBiz passwordBiz;

    /**
     * Constructor of RetrievePwdStepTwoPresenter.
     */
    public RetrievePwdStepTwoPresenter(RetrievePwdStepTwoContract.RetrievePwdView view) {
        this.view = view;
        this.passwordBiz = BizFactory.create(IPasswordBiz.class);
    }

}
