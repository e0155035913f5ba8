/*
 * Checks that a string, once trimmed, is a dotted IPv4 address made of four groups of one to three
 * digits, each no greater than 255.
 */
package com.elvoro.iVMS.base;

import android.text.TextUtils;

public class IpUtil {

    public static boolean isValidIp(String ipStr) {
        boolean bRes = false;
        if (!TextUtils.isEmpty(ipStr)) {
            String trimedIp = ipStr.trim();
            bRes = trimedIp.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
            if (bRes) {
                String[] numberArray = trimedIp.split("\\.");
                if (Integer.parseInt(numberArray[0]) > 255
                        || Integer.parseInt(numberArray[1]) > 255
                        || Integer.parseInt(numberArray[2]) > 255
                        || Integer.parseInt(numberArray[3]) > 255) {
                    bRes = false;
                }
            }
        }
        return bRes;
    }
}
