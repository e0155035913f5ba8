// Stand-in for the CAS client SDK's pre-connect statistics struct (com.hik.CASClient): the addresses and result of a P2P pre-connection.
package com.hik.CASClient;

public class PRE_CONN_STAT_INFO {
    public String szTid;
    public String szCASIP;
    public int iCASPort;
    public String szStunIP;
    public int iStunPort;
    public String szDevNATIP;
    public int iDevNATPort;
    public String szDevLocalIp;
    public int iDevLocalPort;
    public String szDevUpnpIP;
    public int iDevUpnpPort;
    public int iSuccessCandidate;
    public String szDesc;
}
