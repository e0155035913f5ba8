package com.hikvision.hikconnect.pre.alarmhost.activity;

public class UpdatSubSystemEvent {
}
