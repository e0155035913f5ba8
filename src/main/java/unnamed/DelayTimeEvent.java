package unnamed;

/**
 * The entry and exit delays of a subsystem changed; both are in seconds.
 */
public class DelayTimeEvent {
    public final int inDelayTime;
    public final int outDelayTime;

    public DelayTimeEvent(int inDelayTime, int outDelayTime) {
        this.inDelayTime = inDelayTime;
        this.outDelayTime = outDelayTime;
    }
}
