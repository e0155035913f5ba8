/*
 * Public-field holder for a comment's ids, text, object type, nickname and URLs.
 */
package com.videogo.restful.bean.resp;

public class MessageComment {
    public String mId;
    public String mContent;
    public int mObjecttype;
    public String mCoverUrl;
    public String mHeadUrl;
    public String mNickname;
    public String mPlayUrl;
    public String mVideoid;
}
