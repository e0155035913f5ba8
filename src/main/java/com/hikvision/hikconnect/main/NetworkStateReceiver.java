/*
 * Handles connectivity-change broadcasts and restarts or stops the device and preview work that
 * hangs off the network. When the network is available and a logged-in session is not logging out,
 * the current network type is compared with the one stored on the app manager. A new type triggers
 * a background net-info refresh, a reset of each device's play type and state, and a full stop,
 * disconnect and restart of previews and preconnects. The same type only restarts previews and
 * refreshes stale ones. When the network is lost, preconnects and previews are torn down. Both
 * paths tell other components through broadcasts, and the manager singletons fetched at
 * construction are shared with the background tasks.
 */
package com.hikvision.hikconnect.main;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.hikvision.hikconnect.R;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;

import java.util.List;

import unnamed.AppConfig;
import unnamed.AppManager;
import unnamed.AppServiceRegistry;
import unnamed.CameraListController;
import unnamed.DeviceManager2;
import unnamed.PreRealPlayHelper;

/**
 * <p/>
 * 文件描述：监听网络状态变化
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Sent by sendNetworkBroadcast with a boolean "network" extra, true after a reconnect and
     * false after a loss.
     */
    private static final String ACTION_SEND_DEVICE_LIST = "com.vedeogo.action.SEND_BROARDCAST_CAMERALIST_ACTION";

    /**
     * Sent without extras, only on the reconnect path and only after the list broadcast.
     */
    private static final String ACTION_SEND_DEVICE_CHANGE = "com.vedeogo.action.BROADCAST_NETWORK_CHANGE_ACTION";

    /**
     * Its netInfoType field holds the last network type seen, which is what the change check below
     * compares against.
     */
    private final AppManager netInfoManager;

    private final DeviceManager2 deviceManager;

    private final CameraListController cameraListCtrl;

    public NetworkStateReceiver() {
        this.netInfoManager = AppManager.getInstance();
        this.deviceManager = DeviceManager2.getInstance();
        this.cameraListCtrl = CameraListController.getInstance();
    }


    @Override
    public void onReceive(final Context context, Intent intent) {
        final String tag = "NetworkStateReceiver";

        // Only connectivity changes are handled; any other action leaves the receiver without
        // effect.
        if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            boolean isNetworkAvailable = ConnectionDetector.isNetworkAvailable(context);

            AppConfig config = AppConfig.getInstance();
            // isReconnect is true only when a config exists, the user is logged in and not logging
            // out. It gates all restart, teardown and broadcast work, while the network-type
            // record and the offline toast run without it.
            boolean isReconnect = false;
            if (config != null) {
                if (AppConfig.isLoggedIn() && !config.isLoggingOut) {
                    isReconnect = true;
                }
            }
            if (isNetworkAvailable) {
                if (isReconnect) {
                    //网络重新连接刷新地址逻辑
                    LogUtil.debug(tag, "\u7f51\u7edc\u72b6\u6001\u6539\u53d8");

                    final String netInfoType = ConnectionDetector.getNetInfoType(context);
                    // TextUtils.equals treats two nulls as equal. If a failed refresh cleared the
                    // stored type to null, any non-null type reported now counts as a change and
                    // takes the full restart path again.
                    if (!TextUtils.equals(netInfoType, netInfoManager.netInfoType)) {
                        //网络改变从新获取数据刷新地址，再开启相关服务
                        netInfoManager.netInfoType = netInfoType;
                        ThreadManager.getNetPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.debug(tag, "onReceive start refreshNetInfo");
                                try {
                                    // The refresh runs on the network pool, off the thread that
                                    // calls onReceive. A failure is printed and the stored type is
                                    // cleared so a later event retries; the device restart below
                                    // still goes ahead.
                                    netInfoManager.refreshNetInfo();
                                } catch (VideoGoNetSDKException e) {
                                    e.printStackTrace();
                                    // The type is cleared only if no later event has stored a
                                    // different type in the meantime, so a newer value is not
                                    // wiped out.
                                    if (TextUtils.equals(netInfoType, netInfoManager.netInfoType)) {
                                        netInfoManager.netInfoType = null;
                                    }
                                }
                            }
                        });
                        // This runs on the calling thread, before the queued tasks below. Each
                        // device's play type and state are reset so previews start fresh on the
                        // new network.
                        List<DeviceInfoEx> deviceInfoExList = deviceManager.getDeviceList();
                        LogUtil.debug("DeviceManager", "clearDevicePlayType:" + deviceInfoExList.size());
                        for (int i = 0; i < deviceInfoExList.size(); i++) {
                            DeviceInfoEx deviceInfoEx = deviceInfoExList.get(i);
                            deviceInfoEx.clearPlayType();
                            deviceInfoEx.clearPlayState();
                        }
                        /**
                         * 网络恢复，重启设备库相关操作
                         */
                        ThreadManager.getDefaultSinglePool().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Within this task, previews are stopped before connections are
                                // dropped. Then previews and preconnects are started again on the
                                // new network.
                                cameraListCtrl.stopAllPreRealPlay();
                                deviceManager.disconnectAll();
                                LogUtil.debug(tag, "onReceive startServerOfReverseDirect");
                                LogUtil.debug(tag, "onReceive restart startAllPreRealPlay");
                                cameraListCtrl.startAllPreRealPlay();
                                deviceManager.startPreconnect();
                            }
                        });
                    } else {
                        // The network type is unchanged, so connections are kept. Previews are
                        // started, and stale ones are refreshed below.
                        ThreadManager.getDefaultSinglePool().execute(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.debug(tag, "onReceive startServerOfReverseDirect");
                                LogUtil.debug(tag, "onReceive startAllPreRealPlay");
                                cameraListCtrl.startAllPreRealPlay();
                                // 刷新在线且已预连接设备的预览
                                LogUtil.debug("CameraListCtrl", "updateAllPreRealPlay");
                                PreRealPlayHelper preRealPlayHelper = PreRealPlayHelper.getInstance(
                                        (Application) AppConfig.getInstance().context);
                                for (DeviceInfoEx deviceInfoEx : cameraListCtrl.deviceManager.getDeviceList()) {
                                    LogUtil.debug("CameraListCtrl",
                                            "updateAllPreRealPlay:" + deviceInfoEx.getDeviceSerial() + " isPreRealPlayed:"
                                            + deviceInfoEx.isPreRealPlayed + ", isOnline:" + deviceInfoEx.isOnline());
                                    // A device qualifies only when it is online, has at least one
                                    // camera, was pre-played, and the helper reports that it needs
                                    // a refresh. For example, an offline device is skipped even if
                                    // it was pre-played.
                                    if (deviceInfoEx.isOnline() && deviceInfoEx.getCameraNum() > 0
                                            && deviceInfoEx.isPreRealPlayed
                                            && preRealPlayHelper.isNeedRefresh(deviceInfoEx.getDeviceSerial())) {
                                        // If pickCamera returns null or the P2P check fails, the
                                        // failure is logged and the device is left as it was.
                                        CameraInfoEx cameraInfoEx = PreRealPlayHelper.pickCamera(deviceInfoEx);
                                        if (cameraInfoEx != null && deviceInfoEx.checkPreP2PRealPlay(cameraInfoEx)) {
                                            LogUtil.debug("CameraListCtrl", deviceInfoEx.getDeviceSerial() + "/"
                                                    + cameraInfoEx.getChannelNo() + " checkPreP2PRealPlay true");
                                            // The flag is cleared before startPreRealPlay is
                                            // called. The continue skips the failure log below.
                                            deviceInfoEx.setPreRealPlayed(false);
                                            cameraListCtrl.startPreRealPlay(deviceInfoEx, true);
                                            continue;
                                        }
                                        LogUtil.debug("CameraListCtrl",
                                                deviceInfoEx.getDeviceSerial() + " doPreP2PRealPlay false");
                                    }
                                }
                            }
                        });
                    }
                    // The list broadcast with network=true is sent first, then the change
                    // broadcast. Both are sent whichever branch ran.
                    sendNetworkBroadcast(context, true);
                    Intent sendBroadCast = new Intent();
                    sendBroadCast.setAction(ACTION_SEND_DEVICE_CHANGE);
                    context.sendBroadcast(sendBroadCast);
                }
                // The network type is recorded on every available event, whether or not a session
                // is logged in.
                AppServiceRegistry.getInstance().networkType = Utils.getNetworkType(context);
            } else {
                if (isReconnect) {
                    //网络断开关闭相关服务
                    ThreadManager.getDefaultSinglePool().execute(new Runnable() {
                        @Override
                        public void run() {
                            deviceManager.clearAllPreconnects();
                            LogUtil.debug(tag, "onReceive stopServerOfReverseDirect");
                            LogUtil.debug(tag, "onReceive stopAllPreRealPlay");
                            cameraListCtrl.stopAllPreRealPlay();
                            deviceManager.disconnectAll();
                            deviceManager.startPreconnect();
                        }
                    });
                    // Only the list broadcast, with false, is sent on loss; the change broadcast
                    // is not.
                    sendNetworkBroadcast(context, false);
                }
                // The warning is shown only while the app is in the foreground, whatever the login
                // state.
                if (Utils.isAppForeground(context)) {
                    // 网络无法连接的提示
                    Utils.showToast(context, R.string.offline_warn_text);
                }
            }
        }
    }


    // 广播通知网络状态
    private static void sendNetworkBroadcast(Context context, boolean isNetworkConnect) {
        // Listeners read the "network" boolean to tell a reconnect from a loss.
        Intent intent = new Intent();
        intent.setAction(ACTION_SEND_DEVICE_LIST);
        intent.putExtra("network", isNetworkConnect);
        context.sendBroadcast(intent);
    }
}
