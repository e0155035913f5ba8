/*
 * Read-only holder of a switch's type and status codes, bound to the JSON keys "type" and
 * "status".
 */
package com.videogo.restful.bean.resp;

import unnamed.JsonField;

public class DeviceSwitchStatus {
    @JsonField(name = "type")
    private int type;
    @JsonField(name = "status")
    private int status;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
