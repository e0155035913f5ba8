/*
 * Holds the step-one email-registration view and a register biz from BizFactory. The view field is
 * public so that EmailVerCodeCallback can report step results and error codes to it directly.
 */
package unnamed;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.hikvision.hikconnect.pre.register.registerforemail.RegisterEmailOneStepContract;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IRegisterBiz;

/**
 * Presenter class for registering with email address, step one.
 *
 */
public final class RegisterEmailOneStepPresenter extends BasePresenter {

    public RegisterEmailOneStepContract.View2 view;

    public IRegisterBiz registerBiz;

    /**
     * Constructor of RegisterEmailOneStepPresenter.
     */
    public RegisterEmailOneStepPresenter(RegisterEmailOneStepContract.View2 view) {
        this.view = view;
        this.registerBiz = BizFactory.create(IRegisterBiz.class);
    }

}
