package unnamed;

/**
 * Answer of an alarm panel to a bypass change: the bypass status the input now has, and whether
 * it is the one asked for.
 */
public class BypassResultEvent {
    public final int bypassStatus;
    public final boolean success;

    public BypassResultEvent(int bypassStatus, boolean success) {
        this.bypassStatus = bypassStatus;
        this.success = success;
    }
}
