// Stand-in for the device SDK's ExceptionCallBack: told when a session of a login breaks (type, user id, handle).
package com.hikvision.netsdk;

public interface ExceptionCallBack {
    void fExceptionCallBack(int exceptionType, int userId, int handle);
}
