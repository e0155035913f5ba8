package com.hikvision.hikconnect.login;

public class AccountBindActivity extends com.videogo.main.RootActivity {
}
