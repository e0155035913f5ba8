package com.hikvision.hikconnect.register;

public class RegisterStepTwo extends com.videogo.main.RootActivity {
}
