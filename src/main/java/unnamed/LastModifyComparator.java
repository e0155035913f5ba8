/*
 * Orders BindTerminal objects by last modify time, but only when both share a sign type;
 * CloudApi.applyLoginData uses it as the second sort.
 */
package unnamed;

import android.text.TextUtils;

import com.videogo.cameralist.CameraUtil;
import com.videogo.restful.bean.resp.BindTerminal;

import java.util.Comparator;

final class LastModifyComparator implements Comparator {
    final CloudApi cloudApi;

    LastModifyComparator(CloudApi cloudApi) {
        this.cloudApi = cloudApi;
    }

    // Within the same sign type, orders by last modify time.
    @Override
    public final int compare(Object first, Object second) {
        BindTerminal firstTerminal = (BindTerminal) first;
        BindTerminal secondTerminal = (BindTerminal) second;
        // Terminals with different sign types tie at 0, so the stable second sort keeps the
        // "Bind"-first grouping from the first sort; CameraUtil.compareTime decides the order
        // within a type.
        return TextUtils.equals(firstTerminal.getSignType(), secondTerminal.getSignType())
                ? CameraUtil.compareTime(firstTerminal.getLastModifytime(), secondTerminal.getLastModifytime()) : 0;
    }
}
