package com.videogo.eventbus;

/**
 * The stored notice or ads changed; each flag tells whether that kind of ad was updated.
 */
public class NoticeAdsUpdateEvent {
    public boolean mainAdUpdated;
    public boolean messageAdUpdated;
    public boolean loadingAdUpdated;

    public NoticeAdsUpdateEvent(boolean mainAdUpdated, boolean messageAdUpdated, boolean loadingAdUpdated) {
        this.mainAdUpdated = mainAdUpdated;
        this.messageAdUpdated = messageAdUpdated;
        this.loadingAdUpdated = loadingAdUpdated;
    }
}
