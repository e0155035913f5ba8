package com.videogo.exception;

/**
 * Error inside the app itself (40xxxx): missing data, wrong state.
 */
public class InnerException extends BaseException {
    private static final long serialVersionUID = 1L;

    public InnerException(String message) {
        super(message);
    }

    public InnerException(String message, int errorCode) {
        super(message, errorCode);
    }
}
