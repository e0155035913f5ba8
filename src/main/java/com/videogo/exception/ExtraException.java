package com.videogo.exception;

/**
 * Error of a check done on the phone before any request (41xxxx), e.g. input validation.
 */
public class ExtraException extends BaseException {
    private static final long serialVersionUID = 1L;

    public ExtraException(String message, int errorCode) {
        super(message, errorCode);
    }
}
