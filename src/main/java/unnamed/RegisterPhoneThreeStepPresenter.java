/*
 * Pairs the step-three phone-registration view with a register biz created by BizFactory.
 * RegisterPhoneThreeCallback uses the public view field to report success and error codes and to
 * dismiss the waiting dialog.
 */
package unnamed;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.hikvision.hikconnect.pre.register.registerforphone.RegisterPhoneThreeStepContract;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IRegisterBiz;

/**
 * Presenter class for step three of registering with phone number.
 *
 */
public final class RegisterPhoneThreeStepPresenter extends BasePresenter {

    public RegisterPhoneThreeStepContract.RegisterPhoneThreeStepView view;

    public IRegisterBiz registerBiz;

    /**
     * Constructor of RegisterPhoneThreeStepPresenter.
     */
    public RegisterPhoneThreeStepPresenter(RegisterPhoneThreeStepContract.RegisterPhoneThreeStepView view) {
        this.view = view;
        registerBiz = BizFactory.create(IRegisterBiz.class);
    }

}
