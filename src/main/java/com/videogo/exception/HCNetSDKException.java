package com.videogo.exception;

/**
 * Error of the device network SDK (33xxxx).
 */
public class HCNetSDKException extends BaseException {
    private static final long serialVersionUID = 1L;

    public HCNetSDKException(String message, int errorCode) {
        super(message, errorCode);
    }
}
