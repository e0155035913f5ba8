package com.hikvision.hikconnect.message;

public class LeaveMessageListActivity extends com.videogo.main.RootActivity {
}
