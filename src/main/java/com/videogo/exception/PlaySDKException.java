package com.videogo.exception;

/**
 * Error of the player SDK (32xxxx).
 */
public class PlaySDKException extends BaseException {
    private static final long serialVersionUID = 1L;

    public PlaySDKException(String message, int errorCode) {
        super(message, errorCode);
    }
}
