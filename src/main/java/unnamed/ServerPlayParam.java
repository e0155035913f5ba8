/*
 * A PcServerPlayParam subtype that adds no fields or methods of its own.
 */
package unnamed;

import android.view.SurfaceHolder;

import com.elvoro.iVMS.business.component.play.param.p.EZVIZPCServer;

public final class ServerPlayParam
        extends PcServerPlayParam {
    public ServerPlayParam(SurfaceHolder surface, LoginInfo2 loginInfo, SimpleRange range, EZVIZPCServer pcServer) {
        super(surface, loginInfo, range, pcServer);
    }
}
