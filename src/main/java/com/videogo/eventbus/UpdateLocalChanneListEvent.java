package com.videogo.eventbus;

/**
 * The local devices changed: the local channel list reloads.
 */
public class UpdateLocalChanneListEvent {
}
