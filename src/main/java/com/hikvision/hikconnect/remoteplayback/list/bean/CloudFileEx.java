/*
 * Holds up to three cloud files together with a date string and a selected flag.
 */
package com.hikvision.hikconnect.remoteplayback.list.bean;

import com.videogo.restful.bean.resp.CloudFile;

public class CloudFileEx {
    public CloudFile firstFile;
    public CloudFile secondFile;
    public CloudFile thirdFile;
    public String date;
    public boolean selected;
}
