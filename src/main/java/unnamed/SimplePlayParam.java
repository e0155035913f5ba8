/*
 * A PlayParamWithStreams subtype with no additions.
 */
package unnamed;

import android.view.SurfaceHolder;

public final class SimplePlayParam extends PlayParamWithStreams {
    public SimplePlayParam(SurfaceHolder surfaceHolder, ResultCodeInfo resultInfo, ChannelRange range) {
        super(surfaceHolder, resultInfo, range);
    }
}
