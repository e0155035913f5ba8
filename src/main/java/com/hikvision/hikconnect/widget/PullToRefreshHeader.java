package com.hikvision.hikconnect.widget;

public class PullToRefreshHeader extends unnamed.LoadingLayoutFactory {
    public PullToRefreshHeader(android.content.Context c){super(c);}
 public void pullToRefresh(){}
 public void releaseToRefresh(){}
 public void refreshing(){}
 public void reset(){}
}
