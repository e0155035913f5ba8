/*
 * PlayParam that takes a ResultCodeInfo and a ChannelRange, so its getters can cast the base
 * fields back to those types.
 */
package unnamed;

import android.view.SurfaceHolder;

public class PlayParamWithStreams
        extends PlayParam {

    public PlayParamWithStreams(SurfaceHolder surfaceHolder, ResultCodeInfo resultCodeInfo, ChannelRange channelRange) {
        super(surfaceHolder, resultCodeInfo, channelRange);
    }

    public final ResultCodeInfo getResultCodeInfo() {
        return (ResultCodeInfo) super.getResultInfo();
    }

    public final ChannelRange getChannelRange() {
        return (ChannelRange) super.getRange();
    }
}
