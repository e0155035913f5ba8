/*
 * Public-field holder of four counts: comments, unshelved, live and system.
 */
package com.videogo.restful.bean.resp;

public class MessageCount {
    public int mCommentCount;
    public int mUnshelveCount;
    public int mLiveCount;
    public int mSystemCount;
}
