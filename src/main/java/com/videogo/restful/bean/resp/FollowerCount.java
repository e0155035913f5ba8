/*
 * Plain holder of two public counters, a new count and a total.
 */
package com.videogo.restful.bean.resp;

public class FollowerCount {
    public int mNewCount;
    public int mTotalCount;
}
