package com.videogo.remoteplayback;

import com.videogo.restful.bean.resp.CloudFile;

import java.util.Calendar;

/**
 * What a playback plays: from startTime to stopTime, out of a card file (localFile) or a cloud file
 * (cloudFile); position is the file's index in its list.
 */
public class RemotePlayBackFile {
    public Calendar startTime;
    public Calendar stopTime;
    public RemoteFileInfo localFile;
    public CloudFile cloudFile;
    public int position;
}
