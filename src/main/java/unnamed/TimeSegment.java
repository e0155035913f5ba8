/*
 * Holds a segment's start coordinates, its grid column and row, and its begin and end Calendars,
 * which are kept by reference.
 */
package unnamed;

import java.util.Calendar;

public final class TimeSegment {
    public float startX;
    public float startY;
    public float columnIndex;
    public float rowIndex;
    private int state;
    public Calendar beginTime;
    public Calendar endTime;

    public TimeSegment(float startX, float startY, int columnIndex, int rowIndex, Calendar beginTime, Calendar endTime) {
        this.startX = startX;
        this.startY = startY;
        // The int indices are widened to float when stored.
        this.columnIndex = columnIndex;
        this.rowIndex = rowIndex;
        this.state = 0;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

}
