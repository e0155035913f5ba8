package com.hikvision.hikconnect.message;

public class MessageTabActivity extends com.videogo.main.RootActivity {
}
