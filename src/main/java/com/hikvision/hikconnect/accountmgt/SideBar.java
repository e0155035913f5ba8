package com.hikvision.hikconnect.accountmgt;

public class SideBar extends android.view.View {
    public SideBar(android.content.Context c){super(c);}
}
