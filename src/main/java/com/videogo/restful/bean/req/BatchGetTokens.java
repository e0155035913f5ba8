/*
 * Request for a number of tokens at once; count is 0 until setCount is called.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class BatchGetTokens extends BaseInfo {
    @HttpParam(name = "count")
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
