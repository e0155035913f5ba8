package com.hikvision.hikconnect.password.onestep;

public class RetrieveAccountStep extends com.videogo.main.RootActivity {
}
