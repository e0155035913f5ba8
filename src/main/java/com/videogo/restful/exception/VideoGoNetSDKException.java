package com.videogo.restful.exception;

import com.videogo.exception.BaseException;

/**
 * Error of a call to the cloud REST server: the server's result code (or one of the client-side
 * codes 99991 network, 99993 bad JSON, 99997 no session, 99998 empty reply) with its description.
 */
public class VideoGoNetSDKException extends BaseException {
    private static final long serialVersionUID = 1L;

    public VideoGoNetSDKException(String message, int errorCode) {
        super(message, errorCode);
    }

    public VideoGoNetSDKException(String message, int errorCode, String resultDes) {
        super(message, errorCode, resultDes);
    }

    public VideoGoNetSDKException(String message, int errorCode, String resultDes, int retryCount) {
        super(message, errorCode, resultDes, retryCount);
    }
}
