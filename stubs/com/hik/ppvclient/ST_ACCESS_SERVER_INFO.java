// Stand-in for the PPV client SDK's access server struct (com.hik.ppvclient): access server address and the device account used through it.
package com.hik.ppvclient;

public class ST_ACCESS_SERVER_INFO {
    public String szAcessServerIP;
    public int nAcessServerPort;
    public String szUserName;
    public String szUserPwd;
}
