package com.elvoro.iVMS.entity.channel;

public class EZVIZChannel extends BaseChannel {

    public int cloudStorageType = 0;
    public String deviceSerial = null;
    public String cameraName = null;
    public String accessToken = null;
    public int recordType = -1;
    public String coverUrl = null;
    public int fileType = 0;
    public String rtspUrl = null;
    public String streamUrl = null;
    public String liveUrl = null;
    public int videoLevel = -1;
    public double latitude = -1, longitude = -1;

    public String ezvizDescription = null;
    public int alarmState = -1;
    public int defenceState = -1;
    
    public String cameraMac = null;
    public int channelStatus = -1;
    public String thumbnailUrl = null;
    public int sharedFlag = -1;

    public int streamQuality = 2;

    public EZVIZChannel() {
        super();
    }

    /**
     * Quality for this type lives in streamQuality (default 2), so base-class callers of
     * get/setQuality read and write that field rather than the base one.
     */
    @Override
    public final void setQuality(int quality) {
        streamQuality = quality;
    }

    @Override
    public final int getQuality() {
        return streamQuality;
    }
}
