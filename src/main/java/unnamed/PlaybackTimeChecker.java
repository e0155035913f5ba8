package unnamed;

import com.elvoro.iVMS.entity.channel.LocalChannel;

import java.util.Calendar;

/**
 * 回放时间段校验
 */
public interface PlaybackTimeChecker {
    /**
     * Searches the channel's records in the startTime to endTime span under mode.
     */
    boolean searchRecords(int mode, LocalChannel channel, Calendar startTime, Calendar endTime);
}
