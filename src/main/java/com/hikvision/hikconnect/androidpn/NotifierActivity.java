package com.hikvision.hikconnect.androidpn;

public class NotifierActivity extends com.videogo.main.RootActivity {
}
