/*
 * Read-only holder of an invitation's id, user id, channel name, description and modification
 * time, each bound by @JsonField to the same-named JSON key and exposed only through getters.
 */
package com.videogo.restful.bean.resp;

import unnamed.JsonField;

public class InviteInfo {
    @JsonField(name = "id")
    private String id;
    @JsonField(name = "userId")
    private String userId;
    @JsonField(name = "channelName")
    private String channelName;
    @JsonField(name = "myDesc")
    private String myDesc;
    /**
     * Kept as the raw string from the reply; no date parsing happens here.
     */
    @JsonField(name = "gmtModified")
    private String gmtModified;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getMyDesc() {
        return myDesc;
    }

    public String getGmtModified() {
        return gmtModified;
    }
}
