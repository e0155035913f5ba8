package com.hikvision.hikconnect.pre.alarmhost.activity;

/**
 * A zone was added to the selected subsystem, so the subsystem is loaded again.
 */
public class UpdatSubSystemEvent {
}
