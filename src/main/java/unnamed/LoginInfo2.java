/*
 * A ResultInfo extended with the addresses, ports, keys and modes used to reach a device; fields
 * start at -1, null or false until a caller fills them.
 */
package unnamed;

public final class LoginInfo2 extends ResultInfo {
    public int encryptType = -1;
    public String encryptKey = null;
    public String casServerIp = null;
    public int casServerPort = -1;
    public String localIp = null;
    public int localCmdPort = -1;
    public int localStreamPort = -1;
    public String deviceIp = null;
    public int deviceCmdPort = -1;
    public int deviceStreamPort = -1;
    public boolean sslEnabled = false;
    public int authType = -1;
    public int secureMode = 0;
    public String operationCode = null;
    public String deviceSerial = null;
    /**
     * userName starts with a fixed default, unlike the other strings.
     */
    public String userName = "admin";
    public int streamServerPort = -1;
    public String streamServerIp = null;
    public int timeoutSec = -1;
    public String permanentKey = null;

    public LoginInfo2(boolean success, String message) {
        super(success, message);
    }
}
