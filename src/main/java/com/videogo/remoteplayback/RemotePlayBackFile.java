package com.videogo.remoteplayback;

import com.videogo.restful.bean.resp.CloudFile;

import java.util.Calendar;

/**
 * What a playback plays: from (a) to (b), out of a card file (c) or a cloud file (d); e is the
 * file's index in its list.
 */
public class RemotePlayBackFile {
    public Calendar startTime;
    public Calendar stopTime;
    public RemoteFileInfo localFile;
    public CloudFile cloudFile;
    public int position;
}
