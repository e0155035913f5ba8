package unnamed;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IRegisterBiz;

public final class RegisterPresenter extends BasePresenter {

    public IRegisterBiz registerBiz;

    /**
     * Public so RegisterCallback can report success or an error code.
     */
    public AreaContract.AreaView view;

    public RegisterPresenter(AreaContract.AreaView view) {
        this.view = view;
        this.registerBiz = BizFactory.create(IRegisterBiz.class);
    }
}
