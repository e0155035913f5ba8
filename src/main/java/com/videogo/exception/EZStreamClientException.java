package com.videogo.exception;

/**
 * Error of the stream client manager. Its raw codes are turned into the app's stream client
 * range (24xxxx) by convertErrorCode.
 */
public class EZStreamClientException extends BaseException {
    private static final long serialVersionUID = 1L;

    public EZStreamClientException(String message, int errorCode) {
        super(message, errorCode);
    }

    /**
     * 0 (success) and negative codes stay as they are, and so do codes already in an app range
     * (100000 and above); a raw code becomes 240000 + code, e.g. 5404 gives 245404.
     */
    public static int convertErrorCode(int errorCode) {
        if (errorCode <= 0 || errorCode >= 100000) {
            return errorCode;
        }
        return 240000 + errorCode;
    }
}
