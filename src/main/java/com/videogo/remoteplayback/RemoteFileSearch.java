package com.videogo.remoteplayback;

import java.util.Calendar;

/**
 * The day a timeline playback shows and how the time bar maps onto it: the bar's width covers
 * the 24 hours of searchDate's day, and a scroll position is the time under the bar's middle
 * mark. searchFinished tells that the records of that day have been looked up.
 */
public class RemoteFileSearch {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** The searched day (its start when set through setSearchDate). */
    public Calendar searchDate = Calendar.getInstance();

    public boolean searchFinished = false;

    /**
     * Takes the day of the given time; a null time keeps the current day. A new day has not been
     * searched yet.
     */
    public void setSearchDate(Calendar date) {
        Calendar day = Calendar.getInstance();
        if (date != null) {
            day.setTimeInMillis(date.getTimeInMillis());
        } else {
            day.setTimeInMillis(searchDate.getTimeInMillis());
        }
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        if (day.getTimeInMillis() != searchDate.getTimeInMillis()) {
            searchFinished = false;
        }
        searchDate = day;
    }

    /**
     * The scroll position that puts the time under the middle mark. The width is the bar's width
     * in the current orientation, so the orientation itself does not change the result.
     */
    public float getPositionByTime(long timeMillis, int orientation, int viewWidth) {
        long offset = timeMillis - dayStart();
        offset = Math.max(0, Math.min(DAY_MILLIS, offset));
        return (float) ((double) offset * viewWidth / DAY_MILLIS);
    }

    /**
     * The time under the middle mark at a scroll position; null without a bar width.
     */
    public Calendar getTimeByPosition(int x, int orientation, int viewWidth) {
        if (viewWidth <= 0) {
            return null;
        }
        int position = Math.max(0, Math.min(viewWidth, x));
        long offset = (long) ((double) position * DAY_MILLIS / viewWidth);
        // the bar ends at the last second of the day
        offset = Math.min(offset, DAY_MILLIS - 1000);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(dayStart() + offset);
        return time;
    }

    private long dayStart() {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(searchDate.getTimeInMillis());
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
