/*
 * Serializable, read-only holder of an update's download URL, its MD5 string and an update-type
 * code, each bound to the same-named JSON key.
 */
package com.videogo.restful.bean.resp;

import java.io.Serializable;

import unnamed.JsonField;

public class RemoteVersion implements Serializable {
    @JsonField(name = "apkUrl")
    private String apkUrl;
    @JsonField(name = "md5")
    private String md5;
    @JsonField(name = "updateType")
    private int updateType;

    public String getApkUrl() {
        return apkUrl;
    }

    public String getMd5() {
        return md5;
    }

    public int getUpdateType() {
        return updateType;
    }
}
