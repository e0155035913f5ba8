package com.hikvision.hikconnect.message;

public class PyroMessageListActivity extends com.videogo.main.RootActivity {
}
