package com.videogo.exception;

/**
 * A video intercom command the device answered with a result code other than success; the
 * error code is that result code.
 */
public class VideoIntercomException extends BaseException {
    private static final long serialVersionUID = 1L;

    public VideoIntercomException(int errorCode) {
        super("video intercom fail:" + errorCode, errorCode);
    }
}
