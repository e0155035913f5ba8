// Stand-in for the device SDK's NET_DVR_QUERY_SERVERTYPE_RET struct: server-by-type answer: address and port of that service.
package com.hikvision.netsdk;

public class NET_DVR_QUERY_SERVERTYPE_RET {
    public byte[] szSvrAddr = new byte[64];
    public short wSvrPort;
}
