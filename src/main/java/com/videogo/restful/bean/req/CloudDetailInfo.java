/*
 * Request data for details of cloud files: fileIds is one string, not a list, and deviceSerial
 * names the device; GetCloudDetailReq reads both through these getters.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class CloudDetailInfo extends BaseInfo {
    @HttpParam(name = "fileIds")
    private String fileIds;
    @HttpParam(name = "deviceSerial")
    private String deviceSerial;

    public String getFileIds() {
        return fileIds;
    }

    public void setFileIds(String fileIds) {
        this.fileIds = fileIds;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
