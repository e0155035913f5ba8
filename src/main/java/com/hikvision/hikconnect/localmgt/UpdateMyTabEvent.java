package com.hikvision.hikconnect.localmgt;

/**
 * The signed-in user changed: the "more" tab shows the account again.
 */
public class UpdateMyTabEvent {
}
