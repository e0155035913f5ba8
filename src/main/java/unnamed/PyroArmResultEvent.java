package unnamed;

/**
 * Result of arming (type 0) or disarming (type 1) an area of an alarm panel.
 */
public class PyroArmResultEvent {
    public final boolean success;
    public final int type;

    public PyroArmResultEvent(boolean success, int type) {
        this.success = success;
        this.type = type;
    }
}
