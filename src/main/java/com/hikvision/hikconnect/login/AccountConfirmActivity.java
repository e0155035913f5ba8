package com.hikvision.hikconnect.login;

public class AccountConfirmActivity extends com.videogo.main.RootActivity {
}
