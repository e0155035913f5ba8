// Stand-in for the EZ stream SDK's container converter (com.ezviz.stream.SystemTransform): only its version is asked for.
package com.ezviz.stream;

public class SystemTransform {

    public static String getVersion() {
        return "standin-1.0";
    }
}
