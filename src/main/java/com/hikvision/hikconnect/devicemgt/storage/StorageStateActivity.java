package com.hikvision.hikconnect.devicemgt.storage;

public class StorageStateActivity extends com.videogo.main.RootActivity {
}
