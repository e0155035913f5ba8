package com.hikvision.hikconnect.accountmgt;

public class AccountMgtActivity extends com.videogo.main.RootActivity {
}
