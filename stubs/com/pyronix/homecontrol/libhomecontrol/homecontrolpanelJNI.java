// Stand-in for the panel library's native bridge (com.pyronix.homecontrol.libhomecontrol.homecontrolpanelJNI): stores the send callback on the PanelEncrypt it names.
package com.pyronix.homecontrol.libhomecontrol;

public class homecontrolpanelJNI {

    /** func 0 clears the callback. */
    public static void PanelEncrypt_SetSendCallBackFunc(long cPtr, PanelEncrypt self, long func,
                                                        long context) {
        if (self == null || self.swigCPtr != cPtr) {
            throw new IllegalArgumentException("unknown PanelEncrypt " + cPtr);
        }
        self.sendCallBack = func;
        self.sendCallBackContext = context;
    }
}
