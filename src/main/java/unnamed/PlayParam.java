/*
 * Common playback parameters: the surface to render to, result or login info, an index range, and
 * an active flag that starts false.
 */
package unnamed;

import android.view.SurfaceHolder;

public class PlayParam {
    public SurfaceHolder surfaceHolder = null;
    private ResultInfo resultInfo = null;
    private IntRange range = null;
    public boolean active = false;

    /**
     * Stores whatever ResultInfo subtype is passed; subclasses cast it back in their getters.
     */
    public PlayParam(SurfaceHolder surfaceHolder, ResultInfo loginInfo, IntRange range) {
        this.surfaceHolder = surfaceHolder;
        this.resultInfo = loginInfo;
        this.range = range;
    }

    public ResultInfo getResultInfo() {
        return this.resultInfo;
    }

    public IntRange getRange() {
        return this.range;
    }
}
