/*
 * Request that names one camera by its id, along with the session id inherited from BaseInfo.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class CameraIdInfo extends BaseInfo {
    @HttpParam(name = "cameraId")
    private String cameraId;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }
}
