// Stand-in for the CAS client SDK's stream request struct (com.hik.CASClient): which device, channel and stream a session plays, and over which servers.
package com.hik.CASClient;

public class ST_STREAM_INFO {
    public int iChannel;
    public int iStreamType;
    public String szClientSession;
    public String szDevIP;
    public int iDevCmdPort;
    public int iDevStreamPort;
    public String szDevSerial;
    public String szPermanetkey;
    public String szKey;
    public String szOperationCode;
    public int enEncryptType;
    public String szServerIP;
    public int iServerPort;
    public String szStunIP;
    public int iStunPort;
}
