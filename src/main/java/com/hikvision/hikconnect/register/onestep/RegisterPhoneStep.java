package com.hikvision.hikconnect.register.onestep;

public class RegisterPhoneStep extends com.videogo.main.RootActivity {
}
