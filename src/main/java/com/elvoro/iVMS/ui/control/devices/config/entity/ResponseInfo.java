/*
 * A plain bean carrying one HTTP outcome back to the device configuration page: the request's ID,
 * a numeric status with its text, and the response body.
 */
package com.elvoro.iVMS.ui.control.devices.config.entity;

/**
 * 返回给设备配置网页的 HTTP 结果（JSON）
 */
public class ResponseInfo {
    private String requestId;
    /**
     * Starts at 0 until setStatusCode runs, so an unset response reads as status 0.
     */
    private int statusCode;
    private String statusString;
    private String data;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusString() {
        return statusString;
    }

    public void setStatusString(String statusString) {
        this.statusString = statusString;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
