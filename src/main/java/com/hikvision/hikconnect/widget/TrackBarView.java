package com.hikvision.hikconnect.widget;

public class TrackBarView extends android.view.View {
    public TrackBarView(android.content.Context c){super(c);}
}
