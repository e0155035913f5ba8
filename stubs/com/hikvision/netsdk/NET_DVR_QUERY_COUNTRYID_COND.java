// Stand-in for the device SDK's NET_DVR_QUERY_COUNTRYID_COND struct: region-server query by country: server asked, country, client version.
package com.hikvision.netsdk;

public class NET_DVR_QUERY_COUNTRYID_COND {
    public byte[] szSvrAddr = new byte[64];
    public short wCountryID;
    public byte[] szClientVersion = new byte[32];
}
