// Stand-in for the panel library's native encryption object (com.pyronix.homecontrol.libhomecontrol.PanelEncrypt): a handle and the send callback registered for it; no encryption.
package com.pyronix.homecontrol.libhomecontrol;

public class PanelEncrypt {

    private static long nextHandle = 1;

    public final long swigCPtr;
    long sendCallBack;
    long sendCallBackContext;

    public PanelEncrypt() {
        synchronized (PanelEncrypt.class) {
            swigCPtr = nextHandle++;
        }
    }
}
