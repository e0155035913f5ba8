package com.videogo.restful.bean.resp;

import com.videogo.restful.ReflectionUtils;

import unnamed.JsonField;

/**
 * The timed arming plan of a device or channel. It is submitted as its JSON text.
 */
public class DefencePlanInfo {
    @JsonField(name = "subSerial")
    private String subSerial;
    @JsonField(name = "channelNo")
    private int channelNo;
    @JsonField(name = "enable")
    private int enable;

    public DefencePlanInfo() {
    }

    public DefencePlanInfo(String subSerial, int channelNo) {
        this.subSerial = subSerial;
        this.channelNo = channelNo;
    }

    public void setSubSerial(String subSerial) {
        this.subSerial = subSerial;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /** A working copy that can be changed without touching the stored plan. */
    public DefencePlanInfo newCopy() {
        DefencePlanInfo copy = new DefencePlanInfo(subSerial, channelNo);
        copy.enable = enable;
        return copy;
    }

    public String toJson() {
        return ReflectionUtils.toJson(this).toString();
    }
}
