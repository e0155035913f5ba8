package com.hikvision.hikconnect.localmgt;

public class UpdateMyTabEvent {
}
