package com.videogo.eventbus;

/**
 * Asks the main tab to open the live view of the local devices.
 */
public class LiveViewEvent {
}
