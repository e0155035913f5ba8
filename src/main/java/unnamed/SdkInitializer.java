/*
 * Passes the context to DeviceWifiConfigBusiness's singleton initializer when constructed.
 */
package unnamed;

import android.content.Context;

public final class SdkInitializer {
    public SdkInitializer(Context context) {
        DeviceWifiConfigBusiness.getInstance().initialize(context);
    }
}
