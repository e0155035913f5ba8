/*
 * Pairs the step-three email-registration view with a register biz from BizFactory.
 * RegisterUserCallback uses the public view field to go to the welcome screen or to report
 * registration error codes.
 */
package unnamed;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.hikvision.hikconnect.pre.register.registerforemail.RegisterEmailThreeStepContract;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IRegisterBiz;

/**
 * Presenter class for registering with email, step three.
 *
 */
public final class RegisterEmailThreeStepPresenter extends BasePresenter {

    public RegisterEmailThreeStepContract.View2 view;

    public IRegisterBiz registerBiz;

    /**
     * Constructor of RegisterEmailThreeStepPresenter.
     */
    public RegisterEmailThreeStepPresenter(
            RegisterEmailThreeStepContract.View2 view) {
        this.view = view;
        this.registerBiz = BizFactory.create(IRegisterBiz.class);
    }

}
