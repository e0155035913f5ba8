package unnamed;

import android.content.Context;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IRegisterBiz;
import com.videogo.restful.bean.resp.AreaItem;

import java.util.List;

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

    /**
     * Shows the area list again; the view must be a Context, as the loader reads its assets.
     */
    public final void reloadAreaList() {
        view.showWaitingDialog();
        List<AreaItem> areaItems = AreaListLoader.getInstance((Context) view).areaItems;
        view.dismissWaitingDialog();
        view.showAreaList(areaItems);
    }
}
