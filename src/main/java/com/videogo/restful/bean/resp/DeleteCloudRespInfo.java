/*
 * Holds a desc, an errorCode, a resultCode and a list of failids. It has setters but no getters,
 * and the list is stored as the reference handed in.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

public class DeleteCloudRespInfo {
    private String desc;
    private int errorCode;
    private int resultCode;
    private List<String> failids;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setFailids(List<String> failids) {
        this.failids = failids;
    }
}
