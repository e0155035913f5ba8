/*
 * Groups a list of VersionItem entries with one FtpInfo; both are filled through setters, and only
 * the version list has a getter.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

public class UpgradeData {
    private List<VersionItem> versionItems;
    private FtpInfo ftpinfo;

    public List<VersionItem> getVersionItems() {
        return versionItems;
    }

    public void setVersionItems(List<VersionItem> versionItems) {
        this.versionItems = versionItems;
    }

    public void setFtpinfo(FtpInfo ftpinfo) {
        this.ftpinfo = ftpinfo;
    }
}
