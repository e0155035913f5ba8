/*
 * Orders BindTerminal objects so that one whose sign type equals "Bind" comes before one whose
 * sign type does not. CloudApi.applyLoginData uses it as the first of two sorts of the login's
 * terminal list.
 */
package unnamed;

import android.text.TextUtils;

import com.videogo.restful.bean.resp.BindTerminal;

import java.util.Comparator;

final class BindFirstComparator implements Comparator {
    final CloudApi cloudApi;

    BindFirstComparator(CloudApi cloudApi) {
        this.cloudApi = cloudApi;
    }

    // Terminals of sign type "Bind" sort first.
    @Override
    public final int compare(Object first, Object second) {
        BindTerminal firstTerminal = (BindTerminal) first;
        BindTerminal secondTerminal = (BindTerminal) second;
        boolean firstBound = TextUtils.equals(firstTerminal.getSignType(), "Bind");
        boolean secondBound = TextUtils.equals(secondTerminal.getSignType(), "Bind");
        // Two terminals that are both bound, or both unbound, tie at 0. For example, a bound first
        // terminal and an unbound second one give -1, and the reverse gives 1.
        return firstBound == secondBound ? 0 : (!firstBound ? 1 : -1);
    }
}
