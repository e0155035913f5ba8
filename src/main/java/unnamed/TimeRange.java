/*
 * Start and end calendars of a time span. Ordering compares only the start times, so two ranges
 * with equal starts compare as 0 whatever their ends.
 */
package unnamed;

import java.util.Calendar;

public final class TimeRange implements Comparable {
    public Calendar start; // 开始时间
    public Calendar endTime; // 结束时间

    public TimeRange(Calendar start, Calendar endTime) {
        this.start = null;
        this.endTime = null;
        this.start = start;
        this.endTime = endTime;
    }

    /**
     * 仅比较开始时间
     */
    @Override
    public final int compareTo(Object o) {
        // Any argument that is not a TimeRange makes this cast throw ClassCastException.
        TimeRange temp = (TimeRange) o;
        return start.compareTo(temp.start);
    }
}
