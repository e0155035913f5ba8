/*
 * Holds a video level for one camera, which is named both by cameraID and by deviceSerial with
 * channelNo. The field cameraID is tagged with the HttpParam name cameraId, with a lowercase d, so
 * its tag and field spellings differ; the other three tags match their fields.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class SetVideoLevel extends BaseInfo {
    @HttpParam(name = "cameraId")
    private String cameraID;
    @HttpParam(name = "deviceSerial")
    private String deviceSerial;
    @HttpParam(name = "channelNo")
    private int channelNo;
    /**
     * Any int is stored here; the class sets no range for the level.
     */
    @HttpParam(name = "videoLevel")
    private int videoLevel;

    public String getCameraID() {
        return cameraID;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }
}
