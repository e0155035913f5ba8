/*
 * Maps the fields of a camera entry, each tagged with a JsonField name of the same spelling, and
 * turns the entry into a CameraInfoEx through convToCameraInfo. Only part of the fields cross
 * over: identity, status, video level and level list, permission, the shared flag, the defence
 * plan status and the global defence. The type, model, capability, supportExt, defence times, GPS
 * fields, alarm count and thumbnail links stay here and are read through getters. Each call builds
 * a new CameraInfoEx and DefenceInfo from ints, booleans and strings, so changing the result
 * leaves this item as it was.
 */
package com.videogo.restful.bean.resp;

import com.videogo.camera.CameraInfoEx;

import unnamed.JsonField;

/**
 * A camera (channel) as the cloud lists it.
 */
public class CameraItem {
    @JsonField(name = "cameraID")
    private String cameraID;
    @JsonField(name = "cameraName")
    private String cameraName;
    @JsonField(name = "deviceSerialNo")
    private String deviceSerialNo;
    @JsonField(name = "channelNo")
    private int channelNo;
    @JsonField(name = "type")
    private int type;
    @JsonField(name = "status")
    private int status;
    @JsonField(name = "fullModel")
    private String fullModel;
    @JsonField(name = "capability")
    private String capability;
    @JsonField(name = "supportExt")
    private String supportExt;
    @JsonField(name = "videoLevel")
    private int videoLevel;
    /** The levels the camera offers, highest first, e.g. "2-1-0". */
    @JsonField(name = "videoLevelList")
    private String videoLevelList;
    @JsonField(name = "permission")
    private int permission;
    /**
     * There is no getter for shared or for videoLevelList. Both reach callers only through the
     * CameraInfoEx that convToCameraInfo builds.
     */
    @JsonField(name = "shared")
    private boolean shared;
    @JsonField(name = "defence")
    private int defence;
    /**
     * Becomes the defence plan status of the result, while defence above goes into the DefenceInfo
     * as its global status.
     */
    @JsonField(name = "defencePlanEnable")
    private int defencePlanEnable;
    @JsonField(name = "defencePeriod")
    private String defencePeriod;
    @JsonField(name = "defenceStartTime")
    private String defenceStartTime;
    @JsonField(name = "defenceStopTime")
    private String defenceStopTime;
    @JsonField(name = "gpsDefence")
    private int gpsDefence;
    /**
     * latitude, longitude and radius are kept as read and are not copied into the CameraInfoEx.
     */
    @JsonField(name = "latitude")
    private double latitude;
    @JsonField(name = "longitude")
    private double longitude;
    @JsonField(name = "radius")
    private int radius;
    @JsonField(name = "alarmCount")
    private int alarmCount;
    @JsonField(name = "smallThumbnailUrl")
    private String smallThumbnailUrl;
    @JsonField(name = "midThumbnailUrl")
    private String midThumbnailUrl;
    @JsonField(name = "bigThumbnailUrl")
    private String bigThumbnailUrl;

    public String getCameraID() {
        return cameraID;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getFullModel() {
        return fullModel;
    }

    public String getCapability() {
        return capability;
    }

    public String getSupportExt() {
        return supportExt;
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    public int getPermission() {
        return permission;
    }

    public int getDefence() {
        return defence;
    }

    public int getDefencePlanEnable() {
        return defencePlanEnable;
    }

    public String getDefencePeriod() {
        return defencePeriod;
    }

    public String getDefenceStartTime() {
        return defenceStartTime;
    }

    public String getDefenceStopTime() {
        return defenceStopTime;
    }

    public int getGpsDefence() {
        return gpsDefence;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getRadius() {
        return radius;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public String getSmallThumbnailUrl() {
        return smallThumbnailUrl;
    }

    public String getMidThumbnailUrl() {
        return midThumbnailUrl;
    }

    public String getBigThumbnailUrl() {
        return bigThumbnailUrl;
    }

    /** The camera as the app keeps it. */
    public CameraInfoEx convToCameraInfo() {
        // A new object on every call; nothing caches it between calls.
        CameraInfoEx cameraInfo = new CameraInfoEx();
        cameraInfo.setCameraId(cameraID);
        cameraInfo.setCameraName(cameraName);
        cameraInfo.setDeviceSerial(deviceSerialNo);
        cameraInfo.setChannelNo(channelNo);
        // status goes across as the raw int, with no mapping done here.
        cameraInfo.setStatus(status);
        cameraInfo.setVideoLevel(videoLevel);
        cameraInfo.setVideoLevelList(videoLevelList);
        // The setter takes text, so the int is turned into its decimal string. For example,
        // permission 3 becomes "3".
        cameraInfo.setPermission(String.valueOf(permission));
        cameraInfo.setShared(shared);
        cameraInfo.setDefencePlanStatus(defencePlanEnable);
        // The DefenceInfo uses the same serial and channel as the camera itself, so it matches the
        // camera it is attached to. Without a setDefenceInfo call the result would carry none.
        CameraInfoEx.DefenceInfo defenceInfo = new CameraInfoEx.DefenceInfo(deviceSerialNo, channelNo);
        defenceInfo.setGlobalStatus(defence);
        cameraInfo.setDefenceInfo(defenceInfo);
        return cameraInfo;
    }
}
