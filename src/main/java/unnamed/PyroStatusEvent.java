package unnamed;

/**
 * The connection to an alarm panel ended: "disconnected" or the panel's error text
 * (errorAccessDenied, errorPanelBusy …).
 */
public class PyroStatusEvent {
    public final String errorMessage;
    public final String deviceSerial;

    public PyroStatusEvent(String errorMessage, String deviceSerial) {
        this.errorMessage = errorMessage;
        this.deviceSerial = deviceSerial;
    }
}
