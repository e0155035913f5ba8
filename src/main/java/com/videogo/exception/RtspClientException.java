/*
 * Carries an RTSP client error code, and optionally the attempt count, unchanged to the
 * BaseException constructors that store them.
 */
package com.videogo.exception;

/**
 * Error of the RTSP client (34xxxx).
 */
public class RtspClientException extends BaseException {
    private static final long serialVersionUID = 1L;

    public RtspClientException(String message, int errorCode) {
        super(message, errorCode);
    }

    public RtspClientException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }
}
