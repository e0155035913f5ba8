package unnamed;

/**
 * The bypass flag of an alarm panel input changed; index is the input's number.
 */
public class BypassChangedEvent {
    public final int bypassFlag;
    public final int index;

    public BypassChangedEvent(int bypassFlag, int index) {
        this.bypassFlag = bypassFlag;
        this.index = index;
    }
}
