package com.videogo.exception;

/**
 * Error of the PPV client (35xxxx).
 */
public class PPVClientException extends BaseException {
    private static final long serialVersionUID = 1L;

    public PPVClientException(String message, int errorCode) {
        super(message, errorCode);
    }
}
