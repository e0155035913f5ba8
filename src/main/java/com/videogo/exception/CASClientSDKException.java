/*
 * Carries a CAS client error code, and optionally the number of attempts made, by passing both
 * straight to BaseException.
 */
package com.videogo.exception;

/**
 * Error of the CAS client (38xxxx).
 */
public class CASClientSDKException extends BaseException {
    private static final long serialVersionUID = 1L;

    public CASClientSDKException(String message, int errorCode) {
        super(message, errorCode);
    }

    public CASClientSDKException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }
}
