// Stand-in for the device SDK's NET_DVR_QUERY_SERVERTYPE_COND struct: server-by-type query: server asked, service type, client version.
package com.hikvision.netsdk;

public class NET_DVR_QUERY_SERVERTYPE_COND {
    public byte[] szSvrAddr = new byte[64];
    public short wSvrType;
    public byte[] szClientVersion = new byte[32];
}
