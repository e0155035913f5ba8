/*
 * Classifies devices by the dash-separated fields of their serial number, using the second field
 * and the fields from the third onward. A blank serial, or one with fewer than three fields,
 * always gives false.
 */
package com.hikvision.hikconnect.devicelist;

import android.text.TextUtils;

/**
 * 设备帮助工具类
 */
public class DeviceUtil {

    /**
     * 判断设备是否是wifi设备
     * @param serialNo 设备序列号
     * @return 是否是wifi设备
     */
    public static boolean isWifiDevice(final String serialNo) {
        if (!TextUtils.isEmpty(serialNo)) {
            String[] ary = serialNo.split("-");
            if (ary != null && ary.length >= 3) {
                boolean hasWifiMark = false;
                // Scans every field from the third to the last for an upper-case W. For example,
                // "A-B-1W" splits into three fields and finds W in "1W"; since "B" starts with
                // none of D, R, N or X, the method returns true.
                for (int i = ary.length - 1; i >= 2; i--) {
                    if (ary[i].contains("W")) {
                        hasWifiMark = true;
                        break;
                    }
                }
                if (hasWifiMark && !ary[1].startsWith("D")
                        && !ary[1].startsWith("R") && !ary[1].startsWith("N")
                        && !ary[1].startsWith("X")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断设备是否支持，型号段含 F、A 或 C2mini 的设备不支持
     * @param serialNo 设备序列号
     * @return 是否支持
     */
    public static boolean isSupportedDevice(final String serialNo) {
        if (!TextUtils.isEmpty(serialNo)) {
            String[] ary = serialNo.split("-");
            if (ary != null && ary.length >= 3) {
                // Matching is case-sensitive, so a lower-case "f" or "a" in the second field does
                // not exclude the device.
                return !((ary[1].contains("F") || ary[1].contains("A")) || ary[1].contains("C2mini"));
            }
        }
        return false;
    }
}
