/*
 * Pairs the step-one phone-registration view with a register biz from BizFactory.
 * PhoneRegisterCallback reports step results, error codes and dialog dismissal through the public
 * view field.
 */
package unnamed;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.hikvision.hikconnect.pre.register.registerforphone.RegisterPhoneOneStepContract;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IRegisterBiz;

/**
 * Presenter class for registering with phone number, step one.
 *
 */
public final class RegisterPhoneOneStepPresenter extends BasePresenter {

    public RegisterPhoneOneStepContract.Ui view;

    public IRegisterBiz registerBiz;

    /**
     * Constructor of RegisterPhoneOneStepPresenter.
     */
    public RegisterPhoneOneStepPresenter(RegisterPhoneOneStepContract.Ui view) {
        this.view = view;
        this.registerBiz = BizFactory.create(IRegisterBiz.class);
    }

}
