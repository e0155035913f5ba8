package com.hikvision.hikconnect.open;

public class ShareDialog {
}
