/*
 * Bundles a panel's serial number and credentials with one client built at construction, passing
 * the local-mode choice on to that client.
 */
package unnamed;

import android.content.Context;

import java.net.URISyntaxException;

public final class PyronixSession {
    public String userName;
    public String password;
    public String serialNumber;
    public HomeControlClient client;
    private boolean localMode;

    public PyronixSession(Context context, String serialNumber, String userName, String password, boolean localMode) throws URISyntaxException {
        // Building the client may throw URISyntaxException, and in that case no session is
        // returned.
        this.client = new HomeControlClient(context, localMode);
        this.userName = userName;
        this.password = password;
        this.serialNumber = serialNumber;
        this.localMode = localMode;
    }
}
