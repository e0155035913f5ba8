/*
 * Starts remote playback screens from two entry points: an alarm record, or a device and channel
 * chosen by the user. The alarm path always opens the playback screen directly with the alarm's
 * time, serial and channel. The device path first looks up the camera, then checks account and
 * share permissions, then checks that some recording source exists. Only after those gates does it
 * pick either the day-based recording list or the playback screen. Each refusal shows a toast and
 * returns without starting anything.
 */
package com.hikvision.hikconnect.remoteplayback;

import android.app.Activity;
import android.content.Intent;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.remoteplayback.list.PlayBackListActivity;
import com.videogo.accountmgt.UserInfo;
import com.videogo.alarm.AlarmLogInfo;
import com.videogo.alarm.AlarmType;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.Utils;

import unnamed.CameraManager;
import unnamed.DeviceManager2;
import unnamed.UserInfoManager;

public class RemotePlayBackUtils {
    public static void startFromAlarm(Activity activity, AlarmLogInfo alarmLogInfo) {
        // When the alarm carries a linked alarm of type DETECTOR_IPC_LINK, the linked record's
        // time, serial and channel are sent instead of the original's; a linked alarm of any other
        // type is ignored.
        AlarmLogInfo detectorLinkedIPCAlarm = alarmLogInfo.linkedAlarm;
        if (detectorLinkedIPCAlarm != null && detectorLinkedIPCAlarm.getAlarmType() == AlarmType.DETECTOR_IPC_LINK) {
            alarmLogInfo = detectorLinkedIPCAlarm;
        }
        HikStat.onEvent(activity, HikAction.EM_remotePlay);
        Intent intent = new Intent(activity, RemotePlayBackActivity.class);
        intent.putExtra("com.videogo.EXTRA_ALARM_TIME", alarmLogInfo.alarmTime);
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", alarmLogInfo.deviceSerial);
        intent.putExtra("com.videogo.EXTRA_CHANNEL_NO", alarmLogInfo.channelNo);
        // The caller's class name travels with this intent, unlike startPlayBackActivity, which
        // sends neither an alarm time nor a caller name.
        intent.putExtra("com.videogo.EXTRA_ACTIVITY_NAME", activity.getClass().getName());
        intent.putExtra("com.videogo.EXTRA_NETWORK_TIP", false);
        activity.startActivity(intent);
    }

    private static void startPlayBackActivity(Activity activity, DeviceInfoEx device, int channelNo) {
        Intent i = new Intent(activity, RemotePlayBackActivity.class);
        i.putExtra("com.videogo.EXTRA_DEVICE_ID", device.getDeviceSerial());
        i.putExtra("com.videogo.EXTRA_CHANNEL_NO", channelNo);
        i.putExtra("com.videogo.EXTRA_NETWORK_TIP", false);
        activity.startActivity(i);
    }

    public static void openPlayBack(Activity activity, DeviceInfoEx device, int channelNo) {
        // With no camera for this serial and channel, the method does nothing at all and shows no
        // toast.
        CameraInfoEx cameraInfo = CameraManager.getInstance().getCameraInfo(device.getDeviceSerial(), channelNo);
        if (cameraInfo != null) {
            UserInfo userInfo = UserInfoManager.getInstance().getCurrentUser();
            // The permission gate runs only when there is no current user, the user type is 2, or
            // the camera's share type is 2; otherwise playback goes ahead without checking
            // permissions. Example: a camera with share type 2 skips the owner-type test and only
            // needs getPermission(1) to be 1.
            if (userInfo == null || userInfo.getUserType() == 2 || cameraInfo.shareType == 2) {
                if (cameraInfo.shareType != 2) {
                    if (device.getOwnerType() == 1) {
                        Utils.showToast(activity, R.string.realplay_play_fail_for_child_account);
                        return;
                    }
                }
                if (cameraInfo.getPermission(1) != 1) {
                    Utils.showToast(activity, R.string.no_remote_play_back_permission);
                    return;
                }
            }
            DeviceInfoEx cacheDevice = DeviceManager2.getInstance().findDeviceBySerial(device.getLinkedDeviceSerial());
            // Neither a disk, a linked storage device nor a usable cloud service
            if (device.getSupportInt("support_disk") == 0 && cacheDevice == null) {
                // Example: support_disk 0, no cached linked device, support_cloud 1 but
                // support_cloud_version 0 still ends with the no-storage toast; both cloud flags
                // must be non-zero to continue.
                if (device.getSupportInt("support_cloud") == 0 || device.getSupportInt("support_cloud_version") == 0) {
                    Utils.showToast(activity, R.string.device_without_storage);
                    return;
                }
            }
            // The list screen is used only when the device supports a playback list and
            // support_cloud is exactly 1, and it opens on the current date; every other case falls
            // through to the playback screen.
            if (device.supportsPlayBackList()) {
                if (device.getSupportInt("support_cloud") == 1) {
                    Intent i = new Intent(activity, PlayBackListActivity.class);
                    i.putExtra("deviceSerial", device.getDeviceSerial());
                    i.putExtra("channelNo", channelNo);
                    i.putExtra("queryDate", DateTimeUtil.getCurrentDate());
                    i.putExtra("com.videogo.EXTRA_NETWORK_TIP", false);
                    activity.startActivity(i);
                    return;
                }
            }
            startPlayBackActivity(activity, device, channelNo);
        }
    }
}
