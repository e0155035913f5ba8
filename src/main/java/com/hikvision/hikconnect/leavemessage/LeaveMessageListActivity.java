package com.hikvision.hikconnect.leavemessage;

public class LeaveMessageListActivity extends com.videogo.main.RootActivity {
}
