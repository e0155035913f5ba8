package com.videogo.eventbus;

/**
 * The login state changed: the main tab shows the tab that fits it.
 */
public class UpdateMainTabEvent {
}
