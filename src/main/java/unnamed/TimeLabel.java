/*
 * Holds a time split from a second count, its "HH:MM" text and its drawing fields; setPosition
 * moves the label and zeroes its velocity.
 */
package unnamed;

public final class TimeLabel {
    public int hours;
    public int minutes;
    public int seconds;
    public String label;
    public float markerPosition = -1;
    public float position;
    public float velocity;

    /**
     * 初始化时标标签
     * @param seconds 总秒数
     */
    public TimeLabel(int seconds) {
        // For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, with label "01:02".
        hours = seconds / 3600;
        minutes = seconds % 3600 / 60;
        this.seconds = seconds % 3600 % 60;
        label = String.format("%02d:%02d", hours, minutes);
    }

    public final void setPosition(float position) {
        velocity = 0;
        this.position = position;
    }

}
