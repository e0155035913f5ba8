/*
 * Playback parameters for a PC-server source that also carry a start and an end time.
 */
package unnamed;

import android.view.SurfaceHolder;

import com.elvoro.iVMS.business.component.play.param.p.EZVIZPCServer;

import java.util.Calendar;

public final class CalendarPlayParam extends PcServerPlayParam {
    private final Calendar startTime = Calendar.getInstance();
    private final Calendar endTime = Calendar.getInstance();

    public CalendarPlayParam(SurfaceHolder surface, LoginInfo2 loginInfo, SimpleRange range,
                             EZVIZPCServer pcServer, Calendar startTime, Calendar endTime) {
        super(surface, loginInfo, range, pcServer);
        // Copies only the millisecond values, so later changes to the caller's Calendar objects do
        // not reach this instance.
        this.startTime.setTimeInMillis(startTime.getTimeInMillis());
        this.endTime.setTimeInMillis(endTime.getTimeInMillis());
    }

    public final Calendar getStartTime() {
        // Returns a fresh copy on each call, so callers can change it without altering the stored
        // time; getEndTime works the same way.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startTime.getTimeInMillis());
        return start;
    }

    public final Calendar getEndTime() {
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endTime.getTimeInMillis());
        return end;
    }
}
