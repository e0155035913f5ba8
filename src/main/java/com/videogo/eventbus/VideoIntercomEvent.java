package com.videogo.eventbus;

/**
 * A video intercom call arrived by push.
 */
public class VideoIntercomEvent {
}
