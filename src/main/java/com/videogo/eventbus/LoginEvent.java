package com.videogo.eventbus;

/**
 * Posted when a login finished; resultCode 0 means it succeeded.
 */
public class LoginEvent {
    public int resultCode;

    public LoginEvent(int resultCode) {
        this.resultCode = resultCode;
    }
}
