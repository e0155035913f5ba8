package com.videogo.eventbus;

/**
 * The unread alarm and message counts changed.
 */
public class UnreadMessageEvent {
    public int alarmCount;
    public int messageCount;
    public int totalCount;
}
