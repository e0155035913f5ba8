package com.videogo.pyronix.bean;

/**
 * A message of an alarm panel, as kept in the panel message table.
 */
public class PyroMsgInfo {
    public int id;
    public String messageId;
    public String userName;
    public String panelId;
    public String areaName;
    public String eventInfo;
    /** 1 when the user has read it. */
    public int isRead;
    public String time;
    public String inputName;
    public String deviceName;
    public int alarmType;
}
