package com.hikvision.hikconnect.login;

public class VerifyCodeActivity extends com.videogo.main.RootActivity {
}
