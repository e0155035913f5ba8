package com.videogo.eventbus;

/**
 * The account logged out: the camera list reloads.
 */
public class UpdateCameraActivityLogoutEvent {
}
