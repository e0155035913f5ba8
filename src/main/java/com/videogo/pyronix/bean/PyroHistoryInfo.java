package com.videogo.pyronix.bean;

/**
 * An entry of an alarm panel's event log.
 */
public class PyroHistoryInfo {
    /** When it happened, in the log's date format. */
    public String time;
    public String text;
    public String user;
}
