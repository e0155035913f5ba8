package com.hikvision.hikconnect.password;

public class ResetPassWordActivity extends com.videogo.main.RootActivity {
}
