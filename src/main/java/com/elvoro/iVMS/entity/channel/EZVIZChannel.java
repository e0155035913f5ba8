/*
 * Channel subclass carrying the camera serial, defence schedule, location, thumbnail and status
 * fields, and keeping its own stream quality.
 */
package com.elvoro.iVMS.entity.channel;

public class EZVIZChannel extends BaseChannel {

    public int alarmCount = 0;
    public String deviceSerial = null;
    public String cameraId = null;
    public String capability = null;
    public int defence = -1;
    public String defencePeriod = null;
    public int defencePlanEnable = 0;
    public String defenceStartTime = null;
    public String defenceStopTime = null;
    public String fullModel = null;
    public int gpsDefence = -1;
    public double latitude = -1, longitude = -1;

    public String midThumbnailUrl = null;
    public int permission = -1;
    public int radius = -1;
    
    public String smallThumbnailUrl = null;
    public int channelStatus = -1;
    public String supportExt = null;
    public int videoLevel = -1;

    public int streamQuality = 2;

    public EZVIZChannel() {
        super();
    }

    /**
     * Quality reads and writes go to streamQuality (default 2) instead of the base class field
     * (default 1), so the inherited quality field stays unused for these channels; final stops
     * further overriding.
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
