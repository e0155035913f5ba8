/*
 * Initializes and configures the network SDK at construction: capability file paths, a local
 * config with ability parsing and a key-protection choice taken from the build's module constant,
 * the connect time, and optional file logging for this SDK and for Sadp. NET_DVR_Init runs first.
 * The local config is read, changed and written back in one pass, so fields left untouched keep
 * the SDK's values.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import com.hikvision.keyprotect.KeyProtect;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_SDKLOCAL_CFG;
import com.hikvision.sadp.Sadp;
import com.elvoro.iVMS.base.constant.DebugConstant;
import com.elvoro.iVMS.base.constant.ModuleConstant;

public final class NetSdkInitializer {
    private Context context;

    public NetSdkInitializer(Context context) {
        this.context = context;
        HCNetSDK.getInstance().NET_DVR_Init();
        // The context must be a ContextWrapper, such as the Application or an Activity, or this
        // cast throws ClassCastException.
        String packageResourcePath = ((ContextWrapper) this.context).getPackageResourcePath();
        String path = Environment.getExternalStorageDirectory().getPath();
        HCNetSDK.getInstance().NET_DVR_SetSimAbilityPath(packageResourcePath, path);
        NET_DVR_SDKLOCAL_CFG localConfig = new NET_DVR_SDKLOCAL_CFG();
        HCNetSDK.getInstance().NET_DVR_GetSDKLocalConfig(localConfig);
        localConfig.byEnableAbilityParse = 1;
        // The "_AND_NORMAL" choices only set byCompatibleType to a value from 1 to 4, while the
        // single-scheme choices call KeyProtect instead; any other value leaves both fields
        // unchanged.
        switch (ModuleConstant.defaultKeyProtect) {
            case BULE_AND_NORMAL:
                localConfig.byCompatibleType = 1;
                break;
            case BULE:
                KeyProtect blueKeyProtect = KeyProtect.a();
                byte[] blueKeySeed = new byte[21]; // protect key seed placeholder
                byte[] blueProtectKey = localConfig.byProtectKey;
                // The config's own byProtectKey array is passed as the output buffer, with 21 as
                // the seed length and 128 as the buffer length, so any key written there reaches
                // the SDK through NET_DVR_SetSDKLocalConfig.
                blueKeyProtect.ENCRYPT_GetKey(blueKeySeed, 21, blueProtectKey, 128);
                break;
            case GREEN_AND_NORMAL:
                localConfig.byCompatibleType = 2;
                break;
            case GREEN:
                KeyProtect greenKeyProtect = KeyProtect.a();
                byte[] greenKeySeed = new byte[21]; // protect key seed placeholder
                byte[] greenProtectKey = localConfig.byProtectKey;
                greenKeyProtect.ENCRYPT_GetKey(greenKeySeed, 21, greenProtectKey, 128);
                break;
            case BLUE_BLACK_AND_NORMAL:
                localConfig.byCompatibleType = 3;
                break;
            case OEM3_AND_NORMAL:
                localConfig.byCompatibleType = 4;
                break;
            case OEM3:
                KeyProtect oem3KeyProtect = KeyProtect.a();
                byte[] oem3KeySeed = new byte[21]; // protect key seed placeholder
                byte[] oem3ProtectKey = localConfig.byProtectKey;
                oem3KeyProtect.ENCRYPT_GetKey(oem3KeySeed, 21, oem3ProtectKey, 128);
                break;
        }
        HCNetSDK.getInstance().NET_DVR_SetSDKLocalConfig(localConfig);
        HCNetSDK.getInstance().NET_DVR_SetConnectTime(8000);
        if (DebugConstant.DEBUG.NET_SDK_LOG.is()) {
            String path2 = Environment.getExternalStorageDirectory().getPath();
            // Only when the NET_SDK_LOG debug switch is on do both loggers write, at the same
            // level 3, to a netsdklog folder on external storage.
            HCNetSDK.getInstance().NET_DVR_SetLogToFile(3, path2 + "/netsdklog/", true);
            Sadp.getInstance();
            Sadp.getInstance().SADP_SetLogToFile(3, path2 + "/netsdklog/", true);
        }
    }
}
