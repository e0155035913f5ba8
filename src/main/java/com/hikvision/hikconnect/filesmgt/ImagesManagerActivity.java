package com.hikvision.hikconnect.filesmgt;

public class ImagesManagerActivity extends com.videogo.main.RootActivity {
}
