/*
 * Pairs the step-two phone-registration view with a register biz from BizFactory. Two subscribers
 * report through its public view: one restarts the countdown after a code request, and the other
 * moves on to the next step on success.
 */
package unnamed;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.hikvision.hikconnect.pre.register.registerforphone.RegisterPhoneTwoStepContract;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IRegisterBiz;

/**
 * Presenter class of registering with phone number, step two.
 *
 */
public final class RegisterPhoneTwoStepPresenter extends BasePresenter {

    public RegisterPhoneTwoStepContract.RegisterPhoneTwoStepView view;

    public IRegisterBiz registerBiz;

    /**
     * Constructor of RegisterPhoneTwoStepPresenter.
     */
    public RegisterPhoneTwoStepPresenter(RegisterPhoneTwoStepContract.RegisterPhoneTwoStepView view) {
        this.view = view;
        this.registerBiz = BizFactory.create(IRegisterBiz.class);
    }

}
