package com.videogo.exception;

/**
 * Base of the app's checked errors: a message, a numeric error code, the server's description
 * (when there is one), how many attempts were made, and an optional object the failing call
 * attaches (e.g. a device record returned alongside the error).
 */
public class BaseException extends Exception {
    private static final long serialVersionUID = 1L;

    private int errorCode;
    private String resultDes;
    private int retryCount;
    private Object object;

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public BaseException(String message, int errorCode, String resultDes) {
        super(message);
        this.errorCode = errorCode;
        this.resultDes = resultDes;
    }

    public BaseException(String message, int errorCode, int retryCount) {
        super(message);
        this.errorCode = errorCode;
        this.retryCount = retryCount;
    }

    public BaseException(String message, int errorCode, String resultDes, int retryCount) {
        super(message);
        this.errorCode = errorCode;
        this.resultDes = resultDes;
        this.retryCount = retryCount;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getResultDes() {
        return resultDes;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
