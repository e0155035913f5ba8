/*
 * Channel subclass holding encryption and preview flags, capability and compression objects, and
 * stream conversion settings, with toDbChannel flattening part of that state into a database
 * record.
 */
package com.elvoro.iVMS.entity.channel;

import com.elvoro.iVMS.database.bean.DBLocalChannel;
import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertStreamPara;
import com.mobile.streamconfig.StreamConfig;

public class LocalChannel extends BaseChannel {
    public boolean encrypted = false;
    public boolean showPreview = true;
    public StreamConfig streamConfig = null;
    public final ChannelAbility ability = new ChannelAbility();
    public final ChannelCompress compression = new ChannelCompress();
    public ConvertStreamPara primaryConvertPara = null;
    public ConvertStreamPara secondaryConvertPara = null;
    public int sortIndex = 0;

    public LocalChannel() {
        super();
    }

    public LocalChannel(long channelId, String channelName, int channelIndex, int channelNumber,
                        boolean showPreview) {
        super(channelId, channelName, channelIndex, channelNumber);
        this.showPreview = showPreview;
    }

    /**
     * Copies the numbering, name, flags and getQuality() into a new record, and the record's
     * deviceId receives channelId. Only primaryConvertPara is saved, as a comma string: indexes 3,
     * 1, 2 give "3,1,2", and no primary parameters give an empty string. streamConfig, ability,
     * compression and the secondary parameters are not written.
     */
    public final DBLocalChannel toDbChannel() {
        DBLocalChannel savedChannel = new DBLocalChannel();
        savedChannel.channelNumber = channelNumber;
        savedChannel.channelIndex = channelIndex;
        savedChannel.quality = getQuality();

        savedChannel.deviceId = channelId;
        savedChannel.channelName = channelName;
        savedChannel.showPreview = showPreview;
        savedChannel.encrypted = encrypted;
        String paraString = "";
        if (primaryConvertPara != null) {
            ConvertStreamPara para = primaryConvertPara;
            paraString = para.resolutionIndex + "," + para.frameRateIndex + "," + para.bitrateIndex;
        }
        savedChannel.convertStreamPara = paraString;

        return savedChannel;
    }
}
