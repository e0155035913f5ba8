/*
 * Describes a search over one channel of one device. deviceSerial together with channelNo picks
 * the channel, fileType is an int code, and searchDate is a date kept as text, each tagged with
 * its HttpParam name. The date string is stored as given; nothing here parses it or checks its
 * form.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class SearchCloudHasDateTime extends BaseInfo {
    @HttpParam(name = "deviceSerial")
    private String deviceSerial;
    /**
     * channelNo starts at 0 until set, and no check ties it to a channel the device actually has.
     */
    @HttpParam(name = "channelNo")
    private int channelNo;
    @HttpParam(name = "fileType")
    private int fileType;
    @HttpParam(name = "searchDate")
    private String searchDate;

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

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getSearchDate() {
        return searchDate;
    }

    public void setSearchDate(String searchDate) {
        this.searchDate = searchDate;
    }
}
