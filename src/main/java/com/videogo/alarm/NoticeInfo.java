package com.videogo.alarm;

import unnamed.JsonField;

/**
 * A system notice or an ad the server publishes: its kind (a), text, picture (d) and link.
 */
public class NoticeInfo extends BaseMessageInfo {
    /** Kind: 1 notice, 3 loading ad, 4 main ad, 5 message ad, 6/10/11/12 other ad places. */
    @JsonField(name = "type")
    public int a;
    @JsonField(name = "content")
    public String content;
    /** Address of the picture. */
    @JsonField(name = "picUrl")
    public String d;
    @JsonField(name = "url")
    public String url;
}
