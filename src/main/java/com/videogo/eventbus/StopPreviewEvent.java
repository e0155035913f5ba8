package com.videogo.eventbus;

/**
 * Asks the live view screens to pause their previews (e.g. for an intercom call).
 */
public class StopPreviewEvent {
}
