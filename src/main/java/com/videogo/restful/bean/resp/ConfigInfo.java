/*
 * Holds one key and value pair of text, each tagged with its JsonField name, with getters only.
 */
package com.videogo.restful.bean.resp;

import unnamed.JsonField;

public class ConfigInfo {
    @JsonField(name = "configKey")
    private String configKey;
    @JsonField(name = "configValue")
    private String configValue;

    public String getConfigKey() {
        return configKey;
    }

    public String getConfigValue() {
        return configValue;
    }
}
