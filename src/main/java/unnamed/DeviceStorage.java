/*
 * Singleton that holds SharedPreferences key names for device entries, and reads and writes the
 * last chosen registration mode in the "devicemanager" preferences file. The context field starts
 * as null and must be assigned before saveRegMode or getRegMode, since both use it to open the
 * file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.base.constant.HikOnlineConstant;
import com.elvoro.iVMS.base.constant.ModuleConstant;

public final class DeviceStorage {
    public static String prefsFileName = "devicemanager";
    public static String lastRegModeKey = "device_lastregmode";
    public static String addDeviceKey = "adddevice";
    public static String serialNoKey = "device_serialno";
    public static String deviceIdKey = "device_id";
    public static String deviceNameKey = "device_name";
    public static String regModeKey = "device_regmode";
    public static String ipKey = "device_ip";
    public static String ddnsAddressKey = "device_ddnsaddress";
    public static String ddnsMarkerKey = "device_ddnsmarker";
    public static String portKey = "device_port";
    public static String ddnsPortKey = "device_ddnsport";
    public static String usernameKey = "device_username";
    public static String passwordKey = "device_password";
    public static String channelCountKey = "device_channelcount";
    public static String ipChannelCountKey = "device_ipchannelcount";
    public static String zeroChannelCountKey = "device_zerochannelcount";
    private static DeviceStorage instance = null;
    public Context context = null;

    private DeviceStorage() {
    }

    public static synchronized DeviceStorage getInstance() {
        DeviceStorage deviceStorage;
        synchronized (DeviceStorage.class) {
            if (instance == null) {
                instance = new DeviceStorage();
            }
            deviceStorage = instance;
        }
        return deviceStorage;
    }

    public final void saveRegMode(int regMode) {
        // Mode 0 is Context.MODE_PRIVATE; apply writes to disk in the background, but a getRegMode
        // call right afterwards already sees the new value in memory.
        SharedPreferences.Editor edit = this.context.getSharedPreferences(prefsFileName, 0).edit();
        edit.putInt(lastRegModeKey, regMode);
        edit.apply();
    }

    public final int getRegMode() {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(prefsFileName, 0);
        // Fallback for when nothing has been saved: the module's default mode, replaced by
        // IP_DOMAIN when the build's default DDNS type is NO_DDNS.
        int modeValue = ModuleConstant.defaultRegMode.getModeValue();
        if (ModuleConstant.defaultDdnsType == HikOnlineConstant.DDNS_TYPE_ENUM.NO_DDNS) {
            modeValue = DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN.getModeValue();
        }
        // A saved value takes priority over the fallback, even when the DDNS type would otherwise
        // force IP_DOMAIN.
        return sharedPreferences.contains(lastRegModeKey) ? sharedPreferences.getInt(lastRegModeKey, modeValue) : modeValue;
    }
}
