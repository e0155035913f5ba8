/*
 * Carries a stream client error code, and optionally how many attempts were made, unchanged to
 * BaseException, which stores both.
 */
package com.videogo.exception;

/**
 * Error of the stream client (24xxxx).
 */
public class StreamClientException extends BaseException {
    private static final long serialVersionUID = 1L;

    public StreamClientException(String message, int errorCode) {
        super(message, errorCode);
    }

    public StreamClientException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }
}
