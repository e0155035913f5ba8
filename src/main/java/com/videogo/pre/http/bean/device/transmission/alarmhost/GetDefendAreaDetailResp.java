/*
 * Data holder for one defend area's details in an alarm-host response, built on BaseAlarmHostResp.
 * Each of its eleven fields is public and also has a getter and setter pair, so code that reads
 * fields directly and code that uses accessors see the same state. Nothing here checks or converts
 * values; the integer flags and delays are stored exactly as they are set.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

import com.videogo.pre.http.bean.device.BaseAlarmHostResp;

public class GetDefendAreaDetailResp extends BaseAlarmHostResp {

    /**
     * The explicit 0 matches Java's default for int, so an instance left unset reports channel
     * index 0 rather than a sentinel.
     */
    public int linkChanIdx = 0;
    public String chanSerialNum;
    public int bypassFlag;
    public int bypassStatus;
    public String zoneName;
    public String detectorType;
    public String zoneType;
    public int inDelay;
    public int outDelay;
    public int sirelessFlag;
    public int delayFlag;

    /**
     * The accessors below only read or assign the matching field, with no validation, so any int,
     * including negatives, is accepted.
     */
    public int getBypassFlag() {
        return bypassFlag;
    }

    public void setBypassFlag(int bypassFlag) {
        this.bypassFlag = bypassFlag;
    }

    public int getBypassStatus() {
        return bypassStatus;
    }

    public void setBypassStatus(int bypassStatus) {
        this.bypassStatus = bypassStatus;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getDetectorType() {
        return detectorType;
    }

    public void setDetectorType(String detectorType) {
        this.detectorType = detectorType;
    }

    public String getZoneType() {
        return zoneType;
    }

    public void setZoneType(String zoneType) {
        this.zoneType = zoneType;
    }

    public int getInDelay() {
        return inDelay;
    }

    public void setInDelay(int inDelay) {
        this.inDelay = inDelay;
    }

    public int getOutDelay() {
        return outDelay;
    }

    public void setOutDelay(int outDelay) {
        this.outDelay = outDelay;
    }

    public int getLinkChanIdx() {
        return linkChanIdx;
    }

    public void setLinkChanIdx(int linkChanIdx) {
        this.linkChanIdx = linkChanIdx;
    }

    public String getChanSerialNum() {
        return chanSerialNum;
    }

    public void setChanSerialNum(String chanSerialNum) {
        this.chanSerialNum = chanSerialNum;
    }

    /**
     * sirelessFlag is kept under this exact name, so its getter and setter follow the same
     * spelling.
     */
    public int getSirelessFlag() {
        return sirelessFlag;
    }

    public void setSirelessFlag(int sirelessFlag) {
        this.sirelessFlag = sirelessFlag;
    }

    public int getDelayFlag() {
        return delayFlag;
    }

    public void setDelayFlag(int delayFlag) {
        this.delayFlag = delayFlag;
    }
}
