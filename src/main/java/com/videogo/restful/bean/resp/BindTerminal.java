/*
 * Holds three strings tagged with JsonField names: sign, signType and lastModifytime. The class
 * has getters only, so it never sets them itself.
 */
package com.videogo.restful.bean.resp;

import unnamed.JsonField;

public class BindTerminal {
    @JsonField(name = "sign")
    private String sign;
    @JsonField(name = "signType")
    private String signType;
    @JsonField(name = "lastModifytime")
    private String lastModifytime;

    public String getSign() {
        return sign;
    }

    public String getSignType() {
        return signType;
    }

    public String getLastModifytime() {
        return lastModifytime;
    }
}
