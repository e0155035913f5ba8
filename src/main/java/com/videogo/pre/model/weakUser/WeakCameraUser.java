package com.videogo.pre.model.weakUser;

/**
 * A terminal bound to a device through the experience (weak) account.
 */
public class WeakCameraUser {
    public String terminalName;
}
