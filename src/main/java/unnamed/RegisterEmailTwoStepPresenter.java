package unnamed;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.hikvision.hikconnect.pre.register.registerforemail.RegisterEmailTwoStepContract;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IRegisterBiz;

/**
 * Presenter class for registering with email address, step two.
 *
 */
public final class RegisterEmailTwoStepPresenter extends BasePresenter {

	/**
	 * UI for registering with email address, step two.
	 */
	public RegisterEmailTwoStepContract.Ui view;

	/**
	 * Register Biz object.
	 */
	public IRegisterBiz registerBiz;

	/**
	 * Constructor of RegisterEmailTwoStepPresenter.
	 */
	public RegisterEmailTwoStepPresenter(RegisterEmailTwoStepContract.Ui view) {
		// EmailVerifyCallback reads this to advance or report an error code.
		this.view = view;
		// A separate IRegisterBiz instance is created for each presenter.
		this.registerBiz = BizFactory.create(IRegisterBiz.class);
	}

}
