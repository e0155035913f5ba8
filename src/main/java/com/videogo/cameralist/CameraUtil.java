package com.videogo.cameralist;

import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device helpers of the camera list: the category a device is grouped under and its network
 * abilities.
 */
public class CameraUtil {

    /** Bit of the device's net capability that tells it can be wired. */
    private static final int NET_CAPABILITY_WIRED = 0x2;

    /**
     * The list category of a device, in the order the list groups them: 1 single cameras,
     * 2 multi-channel video devices, 3 devices with a defence state (R1, A1, R2), 4 N1 and X3,
     * 5 any other device without cameras. 0 for no device.
     */
    public static int getDeviceCategory(DeviceInfoEx device) {
        if (device == null) {
            return 0;
        }
        DeviceModel model = device.getEnumModel();
        if (model == DeviceModel.R1 || model == DeviceModel.A1 || model == DeviceModel.R2) {
            return 3;
        }
        if (model == DeviceModel.N1 || model == DeviceModel.X3) {
            return 4;
        }
        if (model == DeviceModel.D1 || model == DeviceModel.X1 || device.supportsMultiChannel()) {
            return 2;
        }
        if ("pyronix".equals(device.deviceCategory) || !model.isCamera()) {
            return 5;
        }
        return 1;
    }

    /** Whether a device with this net capability can be wired to the network. */
    public static boolean isSupportNetwork(int netCapability) {
        return (netCapability & NET_CAPABILITY_WIRED) != 0;
    }

    /**
     * Compares two "yyyy-MM-dd HH:mm:ss" times: negative when the first is earlier, positive when
     * it is later, 0 when they are equal or either cannot be read.
     */
    public static int compareTime(String first, String second) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Date firstDate = format.parse(first);
            Date secondDate = format.parse(second);
            return firstDate.compareTo(secondDate);
        } catch (ParseException e) {
            return 0;
        }
    }
}
