package com.hikvision.hikconnect.widget.realplay;

public class ScreenFrameLayout extends android.widget.FrameLayout {
    public ScreenFrameLayout(android.content.Context c){super(c);}
}
