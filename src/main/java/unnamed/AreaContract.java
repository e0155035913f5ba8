/*
 * View callbacks an area screen receives: the area list, a success notice, or an integer error
 * code.
 */
package unnamed;

import com.videogo.restful.bean.resp.AreaItem;

import java.util.List;

public interface AreaContract {
    interface AreaView extends BaseContract.BaseView {

        void showAreaList(List<AreaItem> areaItemList);

        void onSuccess();

        void onError(int errorCode);
    }
}
