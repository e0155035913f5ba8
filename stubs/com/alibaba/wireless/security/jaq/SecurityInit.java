// Stand-in for Alibaba JAQ's SecurityInit: the security SDK is a service with native code, so this only notes that it was started for a context.
package com.alibaba.wireless.security.jaq;

import android.content.Context;

public final class SecurityInit {

    /** Error code for an initialize call without a context. */
    private static final int ERROR_NO_CONTEXT = 1;

    private static Context appContext;

    private SecurityInit() {
    }

    public static synchronized void Initialize(Context context) throws JAQException {
        if (context == null) {
            throw new JAQException(ERROR_NO_CONTEXT);
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
