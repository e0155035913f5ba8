package com.videogo.pre.http.bean.device.transmission;

/**
 * Where the ringing door station stands.
 */
public class GetCallerInfoResp {
    public int rc;
    public int buildingNo;
    public int devNo;
    public int devType;
    public int floorNo;
    public int unitNo;
    public int zoneNo;
}
