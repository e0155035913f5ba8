// Stand-in for the CAS client SDK's server address struct (com.hik.CASClient): the IP and port a CAS call is addressed to.
package com.hik.CASClient;

public class ST_SERVER_INFO {
    public String szServerIP;
    public int nServerPort;
}
