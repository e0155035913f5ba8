/*
 * Playback parameters for a channel range between two times, with optional stream conversion
 * settings.
 */
package unnamed;

import android.view.SurfaceHolder;

import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertStreamPara;

import java.util.Calendar;

public final class ConvertPlayParam
        extends PlayParamWithStreams {
    public final Calendar startTime = Calendar.getInstance();
    public final Calendar endTime = Calendar.getInstance();
    public boolean convertStream = false;
    public ConvertStreamPara convertParam = null;

    public ConvertPlayParam(SurfaceHolder surfaceHolder, ResultCodeInfo resultCodeInfo,
                            ChannelRange channelRange, Calendar startTime, Calendar endTime) {
        super(surfaceHolder, resultCodeInfo, channelRange);
        // Copies the millisecond values, so the public Calendar fields are independent of the
        // caller's objects.
        this.startTime.setTimeInMillis(startTime.getTimeInMillis());
        this.endTime.setTimeInMillis(endTime.getTimeInMillis());

    }

    /**
     * Sets the flag and its parameters together; convertStream stays false and convertParam null
     * until this is called.
     */
    public final void setConvertStream(boolean convertStream, ConvertStreamPara convertParam) {
        this.convertStream = convertStream;
        this.convertParam = convertParam;
    }
}
