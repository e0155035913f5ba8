package unnamed;

/**
 * Plain mutable login data. Numeric fields start at -1, except secureMode at 0, and userName
 * starts as "admin" until assigned.
 */
public final class LoginInfo2 extends ResultInfo {
    public int port = -1;
    public String address = null;
    public String serialNo = null;
    public int httpPort = -1;
    public String ddnsDomain = null;
    public int streamPort = -1;
    public int channelNo = -1;
    public String deviceName = null;
    public int protocol = -1;
    public int loginType = -1;
    public boolean sslEnabled = false;
    public int authType = -1;
    public int secureMode = 0;
    public String password = null;
    public String userAccount = null;
    public String userName = "admin";
    public int sessionPort = -1;
    public String token = null;
    public int timeoutSec = -1;
    public String cloudServerKey = null;

    public LoginInfo2(boolean success, String message) {
        super(success, message);
    }
}
