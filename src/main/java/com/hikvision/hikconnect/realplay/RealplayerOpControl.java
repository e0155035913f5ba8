package com.hikvision.hikconnect.realplay;

public class RealplayerOpControl {
}
