package unnamed;

import com.elvoro.iVMS.entity.channel.LocalChannel;

import java.util.Calendar;

/**
 * 回放时间段校验
 */
public interface PlaybackTimeChecker {
    /**
     * Tells whether the startTime to endTime span is in range for the channel under mode.
     */
    boolean searchRecords(int mode, LocalChannel channel, Calendar startTime, Calendar endTime);
}
