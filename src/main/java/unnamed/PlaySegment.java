package unnamed;

import java.util.Calendar;

/**
 * The record segment chosen in the playback list: the file's position, its source (type 0 cloud,
 * 1 device card), its time span and the list row it is in. resumeTime is where playback stopped,
 * to go on from there.
 */
public class PlaySegment {
    public final int position;
    public final int type;
    public final long startMillis;
    public final long stopMillis;
    public final int listPosition;
    public Calendar resumeTime;

    public PlaySegment(int position, int type, long startMillis, long stopMillis, int listPosition) {
        this.position = position;
        this.type = type;
        this.startMillis = startMillis;
        this.stopMillis = stopMillis;
        this.listPosition = listPosition;
    }
}
