/*
 * PlayParam carrying only a surface and a token; its result info and range are null.
 */
package unnamed;

import android.view.SurfaceHolder;

public final class StringPlayParam
        extends PlayParam {
    public String token = null;

    public StringPlayParam(SurfaceHolder surfaceHolder, String token) {
        super(surfaceHolder, null, null);
        this.token = token;
    }
}
