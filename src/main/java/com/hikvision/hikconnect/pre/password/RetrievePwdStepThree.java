package com.hikvision.hikconnect.pre.password;

public class RetrievePwdStepThree extends com.videogo.main.RootActivity {
}
