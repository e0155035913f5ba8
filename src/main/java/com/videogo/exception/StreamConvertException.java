package com.videogo.exception;

/**
 * Error of the stream converter (25xxxx).
 */
public class StreamConvertException extends BaseException {
    private static final long serialVersionUID = 1L;

    public StreamConvertException(String message, int errorCode) {
        super(message, errorCode);
    }
}
