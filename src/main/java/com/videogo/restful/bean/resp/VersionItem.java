/*
 * Describes one version entry per model: version strings, download URL, MD5, size and description,
 * plus a separate interim version with its own URL and MD5. Values come in only through setters,
 * and UpgradeData holds a list of these.
 */
package com.videogo.restful.bean.resp;

public class VersionItem {
    private String model;
    private String version;
    private String version17;
    private String url;
    private String md5;
    /**
     * Stored as an int, so it cannot hold a value above Integer.MAX_VALUE.
     */
    private int size;
    private String desc;
    private String interimVersion;
    private String interimUrl;
    private String interimMd5;

    public void setModel(String model) {
        this.model = model;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersion17(String version17) {
        this.version17 = version17;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setInterimVersion(String interimVersion) {
        this.interimVersion = interimVersion;
    }

    public void setInterimUrl(String interimUrl) {
        this.interimUrl = interimUrl;
    }

    public void setInterimMd5(String interimMd5) {
        this.interimMd5 = interimMd5;
    }
}
