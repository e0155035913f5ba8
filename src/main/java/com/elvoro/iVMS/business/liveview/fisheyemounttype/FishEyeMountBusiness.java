/*
 * Reads the fisheye mount type of one device channel from the device's preview display
 * configuration, through a lazily created singleton that serves as a ChannelTypeResolver.
 * resolveType logs into the device, queries configuration 3211 for the channel number with the
 * device's userId, and returns the byMountType byte it reads. Otherwise it returns the default 3,
 * and records an error code in AppErrorManager when an argument is null or the query fails.
 */
package com.elvoro.iVMS.business.liveview.fisheyemounttype;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_PREVIEW_DISPLAYCFG;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;

import unnamed.AppErrorManager;
import unnamed.ChannelTypeResolver;
import unnamed.LocalDeviceBusinessImpl;

/**
 * 魚眼安裝類型值獲取類
 */
public class FishEyeMountBusiness implements ChannelTypeResolver {
    private static FishEyeMountBusiness instance = null;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ChannelTypeResolver getInstance() {
        if (null == instance) {
            instance = new FishEyeMountBusiness();
        }
        return instance;
    }

    @Override
    public final int resolveType(LocalDevice localDevice, LocalChannel localChannel) {
        // Returned unchanged when an argument is null, the device login fails, or the config query
        // fails.
        byte mountType = 3;// 預設安裝類型

        if (null != localDevice && null != localChannel) {
            // If login fails, no error is recorded here and the default is returned.
            if (LocalDeviceBusinessImpl.getInstance().loginDevice(localDevice)) {
                final NET_DVR_PREVIEW_DISPLAYCFG setPreviewDisplayCfg = new NET_DVR_PREVIEW_DISPLAYCFG();
                // On failure the SDK error is stored first, before the device's delayed logout.
                if (!HCNetSDK.getInstance().NET_DVR_GetDVRConfig(localDevice.userId, 3211,
                        localChannel.channelNumber, setPreviewDisplayCfg)) {
                    // 獲取配置失敗，記錄最後一次錯誤代碼
                    AppErrorManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
                    // Logout is scheduled only on this failure path; a successful read leaves the
                    // login in place.
                    LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(localDevice);
                } else {
                    mountType = setPreviewDisplayCfg.byMountType;
                }
            }
        } else {
            // A null device or channel records error code 5606 and returns the default.
            AppErrorManager.getInstance().setLastError(5606);
        }

        return mountType;
    }

}
