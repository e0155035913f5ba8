/*
 * Keeps at most one playback session per device serial, prepared by startPreRealPlay and torn down
 * by stopPreRealPlay. Start picks a camera with pickCamera, creates a RealPlayerManager, registers
 * it in preRealPlayMgrs and hands it to RealPlayerHelper; stop logs a report, stops it through the
 * same helper and unregisters it. Both are synchronized on the helper, so start and stop calls run
 * one at a time across devices. Prepared EZMediaPlayer objects and per-device refresh flags live
 * in two further maps, each guarded by locking that map.
 */
package unnamed;

import android.app.Application;
import android.text.TextUtils;

import com.ezviz.player.EZMediaPlayer;
import com.hik.CASClient.CASClientCallback;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.util.LogUtil;

import java.util.HashMap;
import java.util.List;

public final class PreRealPlayHelper {
    private static PreRealPlayHelper             instance         = null;
    private Application                          application      = null;
    private RealPlayerHelper                     realPlayerHelper = null;
    private DeviceManager2                       deviceManager           = null;
    /**
     * Holds a manager from startPreRealPlay until stopPreRealPlay removes it; isPreRealPlay
     * reports whether an entry exists.
     */
    private HashMap<String, RealPlayerManager>   preRealPlayMgrs   = null;                     // 正在预登录处理的realPlayerManager
    private HashMap<String, EZMediaPlayer>       preMediaPlayers   = null;                      // 预播放完成的Mediaplayer
    private HashMap<String, CASClientCallback> casCallbacks    = null;
    /**
     * A serial with no entry counts as needing a refresh.
     */
    private HashMap<String, Boolean> refreshFlags      = null;

    private PreRealPlayHelper(Application application) {
        this.application = application;
        this.realPlayerHelper = RealPlayerHelper.getInstance(application);
        this.deviceManager = DeviceManager2.getInstance();
        this.preRealPlayMgrs = new HashMap<String, RealPlayerManager>();
        this.preMediaPlayers = new HashMap<String, EZMediaPlayer>();
        this.casCallbacks = new HashMap<String, CASClientCallback>();
        this.refreshFlags = new HashMap<String, Boolean>();
    }

    /**
     * The Application given on the first call is kept; arguments of later calls are ignored.
     */
    public static synchronized PreRealPlayHelper getInstance(Application application) {
        if (PreRealPlayHelper.instance == null) {
            PreRealPlayHelper.instance = new PreRealPlayHelper(application);
        }
        return PreRealPlayHelper.instance;
    }

    private RealPlayerManager getRealPlayMgr(String deviceSerial) {
        return this.preRealPlayMgrs.get(deviceSerial);
    }

    public final boolean isPreRealPlay(String deviceSerial) {
       // A null or empty serial gives false without a map lookup.
       return !TextUtils.isEmpty(deviceSerial) && getRealPlayMgr(deviceSerial) != null;
    }

    /**
     * 设置（缓存）已经预播放完成的Mediaplayer
     */
    public final void setPreMediaPlayer(String deviceSerial, EZMediaPlayer mediaplayer) {
        // Locking the map keeps remove, release and put together for concurrent callers. Passing
        // null only releases and drops the current player; passing the player already stored
        // releases it and then stores it again.
        synchronized (this.preMediaPlayers) {
            EZMediaPlayer p = this.preMediaPlayers.remove(deviceSerial);
            if (p != null) {
                p.release();
                LogUtil.debugLog("PreRealPlayHelper", deviceSerial + " setPreMediaPlayer remove:"
                        + this.preMediaPlayers.size());
            }

            if (mediaplayer != null) {
                this.preMediaPlayers.put(deviceSerial, mediaplayer);
                LogUtil.debugLog("PreRealPlayHelper", deviceSerial + " setPreMediaPlayer put:" + this.preMediaPlayers.size());
            }
        }
    }

    /**
     * 检查是否需要重新获取
     */
    public final boolean isNeedRefresh(String deviceSerial) {
        synchronized (this.refreshFlags) {
            Boolean f = this.refreshFlags.get(deviceSerial);
            // Example: a serial never passed to setNeedRefresh has no entry, so f is null and the
            // result is true.
            return f == null || f.booleanValue();
        }
    }

    public final void setNeedRefresh(String deviceSerial, boolean flag) {
        synchronized (this.refreshFlags) {
            // Once stored, a serial stays in the map; only its flag changes.
            this.refreshFlags.remove(deviceSerial);
            this.refreshFlags.put(deviceSerial, flag);
        }
    }

    /**
     * Cameras where isOnline() is false or isPrivacy() is true are skipped. When
     * getSupportP2PMode() is not 1, the first remaining camera wins. Otherwise the first one whose
     * getChannelNo() equals getLinkedChannelNo() of a non-null entry in linkedDevices wins; if none
     * matches, the last remaining camera is returned. Returns null when the list is null or no
     * camera remains. deviceInfo must not be null.
     */
    public static CameraInfoEx pickCamera(DeviceInfoEx deviceInfo) {
        List<CameraInfoEx> cameraInfoExs = deviceInfo.getCameraList();
        if (cameraInfoExs == null) {
            return null;
        }

        CameraInfoEx cur = null;
        for (CameraInfoEx ex : cameraInfoExs) {
            if (!ex.isOnline() || ex.isPrivacy()) {
                continue;
            }

            if (deviceInfo.getSupportP2PMode() != 1) {
                cur = ex;
                break;
            }

            // 是DVR/NVR 查找对应通道
            int channelNo = ex.getChannelNo();
            DeviceInfoEx nvrChannel = null;
            if (deviceInfo.linkedDevices != null) {
                for (int i = 0; i < deviceInfo.linkedDevices.size(); i++) {
                    DeviceInfoEx channel = deviceInfo.linkedDevices.get(i);
                    if (channel != null && channel.getLinkedChannelNo() == channelNo) {
                        nvrChannel = channel;
                        break;
                    }
                }
            }
            // Example: cameras on channels 1 and 2 and one linked device with linked channel 2:
            // channel 1 finds no match and becomes the candidate, then channel 2 matches and is
            // returned.
            if (nvrChannel != null) {
                cur = ex;
                break;
            }
            // 没有匹配的通道时，保留最后一个满足条件的摄像头作为候选
            cur = ex;
        }
        return cur;
    }

    /**
     * Returns without starting when the device is null, isOnline() is false, getCameraNum() is 0,
     * preRealPlayFlag is set, aN is 1 or no camera is picked.
     */
    public final synchronized void startPreRealPlay(DeviceInfoEx deviceInfo) {
        if (deviceInfo == null || !deviceInfo.isOnline() || deviceInfo.getCameraNum() == 0) {
            return;
        }

        if (deviceInfo.preRealPlayFlag || deviceInfo.aN == 1) {
            return;
        }

        CameraInfoEx cameraInfo = pickCamera(deviceInfo);
        if (cameraInfo == null) {
            return;
        }

        LogUtil.debugLog("PreRealPlayHelper", "startPreRealPlay:" + deviceInfo.getDeviceSerial() + "/" + cameraInfo.getChannelNo());

        String deviceSerial = deviceInfo.getDeviceSerial();
        RealPlayerManager realPlayerManager = null;
        // A manager is created only when none is registered for the serial; otherwise
        // realPlayerManager stays null and the else branch just logs, so a repeated start neither
        // re-picks the camera nor restarts playback.
        if (getRealPlayMgr(deviceSerial) == null) {
            // The manager is registered before setCameraInfo and startRealPlay run, so
            // isPreRealPlay already reports true for the serial while playback is starting.
            realPlayerManager = new RealPlayerManager(application, false);

            // 保存到预登录管理器
            this.preRealPlayMgrs.put(deviceSerial, realPlayerManager);
            LogUtil.debugLog("PreRealPlayHelper", deviceSerial + " createPreRealPlayMgr:" + this.preRealPlayMgrs.size());
        }

        // Camera and device are set on the manager before startRealPlay is given it to play.
        if (realPlayerManager != null) {
            // 初始化设备和通道信息
            realPlayerManager.setCameraInfo(cameraInfo, deviceInfo);
            LogUtil.debugLog("PreRealPlayHelper", "startPreRealPlay realPlayerManager:" + realPlayerManager);
            // 开始预播
            realPlayerHelper.startRealPlay(realPlayerManager, null, true);

        } else {
            LogUtil.debugLog("PreRealPlayHelper",
                    "startPreRealPlay realPlayerManager is exist:" + getRealPlayMgr(deviceInfo.getDeviceSerial()));
        }
    }

    public final synchronized void stopPreRealPlay(DeviceInfoEx deviceInfo) {
        // Unlike startPreRealPlay there is no online check, so a device that has gone offline can
        // still be stopped; a serial with no registered manager does nothing.
        if (deviceInfo == null || deviceInfo.getCameraNum() == 0) {
            return;
        }

        String deviceSerial = deviceInfo.getDeviceSerial();
        RealPlayerManager realPlayerManager = getRealPlayMgr(deviceSerial);

        if (realPlayerManager != null) {
            // The stop time is recorded before the report is logged and before stopRealPlay runs.
            realPlayerManager.getReportInfo().setStopTime();

            // The report is empty when deviceInfo or cameraInfo is missing. For an idle player the
            // play type comes from getPlayType(), with 0 replaced by 5.
            LogUtil.debugLog("PreRealPlayHelper", "预操作报告："
                    + ((realPlayerManager.deviceInfo == null || realPlayerManager.cameraInfo == null) ? "" : ""
                            + realPlayerManager.deviceInfo.getDeviceSerial() + "/" + realPlayerManager.cameraInfo.getChannelNo() + " "
                            + "客户端和设备网络类型：" + realPlayerManager.clientManager.netType + "|"
                            + realPlayerManager.deviceInfo.getDeviceNetType() + " " + "取流方式："
                            + (realPlayerManager.getRealPlayType() == 0 ? RealPlayer2
                                    .getPlayTypeDescription(realPlayerManager.deviceInfo.getPlayType() == 0 ? 5
                                            : realPlayerManager.deviceInfo.getPlayType())
                                    : realPlayerManager.playerBase.getPlayType()) + " "
                            + "调用接口耗时：" + realPlayerManager.playerBase.getRealPlayReportInfo().durationMillis));
            LogUtil.debugLog("PreRealPlayHelper", "stopPreRealPlay:" + deviceInfo.getDeviceSerial() + " realPlayerManager:"
                    + realPlayerManager);
            // 释放播放
            realPlayerHelper.stopRealPlay(realPlayerManager, true);
            // 删除预登录管理器
            deviceSerial = deviceInfo.getDeviceSerial();
            // Removal comes after stopRealPlay, so the next startPreRealPlay for this serial
            // creates a fresh manager.
            this.preRealPlayMgrs.remove(deviceSerial);
            LogUtil.debugLog("PreRealPlayHelper", deviceSerial + " removePreRealPlayMgr:" + this.preRealPlayMgrs.size());
        }
    }
}
