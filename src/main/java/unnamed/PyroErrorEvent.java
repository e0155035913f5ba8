package unnamed;

/**
 * State of an alarm panel after a connection step: type 1 when the panel answers (handshake done,
 * or only busy), 0 when it refused or could not be reached.
 */
public class PyroErrorEvent {
    public final int type;
    public final String deviceId;

    public PyroErrorEvent(int type, String deviceId) {
        this.type = type;
        this.deviceId = deviceId;
    }
}
