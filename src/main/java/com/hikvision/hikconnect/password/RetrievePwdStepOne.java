package com.hikvision.hikconnect.password;

public class RetrievePwdStepOne extends com.videogo.main.RootActivity {
}
