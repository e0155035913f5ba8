/*
 * PlayParam for a source that also carries an EZVIZPCServer, with typed access to its login info
 * and range.
 */
package unnamed;

import android.view.SurfaceHolder;

import com.elvoro.iVMS.business.component.play.param.p.EZVIZPCServer;

public class PcServerPlayParam
        extends PlayParam {
    private EZVIZPCServer pcServer = null;

    public PcServerPlayParam(SurfaceHolder surface, LoginInfo2 loginInfo, SimpleRange range, EZVIZPCServer pcServer) {
        super(surface, loginInfo, range);
        this.pcServer = pcServer;
    }

    public final LoginInfo2 getLoginInfo() {
        // The cast holds because the constructor accepts only a LoginInfo2 here.
        return (LoginInfo2) super.getResultInfo();
    }

    public final SimpleRange getSimpleRange() {
        return (SimpleRange) super.getRange();
    }
}
