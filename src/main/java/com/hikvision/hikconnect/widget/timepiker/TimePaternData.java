package com.hikvision.hikconnect.widget.timepiker;

public class TimePaternData {
}
