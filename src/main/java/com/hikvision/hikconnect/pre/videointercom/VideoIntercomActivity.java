package com.hikvision.hikconnect.pre.videointercom;

public class VideoIntercomActivity extends com.videogo.main.RootActivity {
}
