package com.hikvision.hikconnect.message;

public class MessageActivity extends com.videogo.main.RootActivity {
}
