package com.videogo.realplay;

import android.os.Handler;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

import unnamed.RealPlayerManager;

/**
 * Sets the video level (quality) of the player's camera on the server. The handler, when there is
 * one, gets 105 with the level when it is set, or 106 with the error code.
 */
public final class RealPlayerHelper$11 implements Runnable {
    private static final String TAG = "RealPlayerHelper";

    private static final int MSG_LEVEL_SET = 105;

    private static final int MSG_LEVEL_FAILED = 106;

    final RealPlayerHelper helper;
    final RealPlayerManager player;
    final int videoLevel;
    final Handler handler;

    public RealPlayerHelper$11(RealPlayerHelper helper, RealPlayerManager player, int videoLevel, Handler handler) {
        this.helper = helper;
        this.player = player;
        this.videoLevel = videoLevel;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (player.cameraInfo == null) {
            return;
        }
        try {
            player.setVideoLevel(player.cameraInfo, videoLevel);
            player.cameraInfo.setVideoLevel(videoLevel);
            if (handler != null) {
                handler.obtainMessage(MSG_LEVEL_SET, videoLevel, 0).sendToTarget();
            }
        } catch (VideoGoNetSDKException e) {
            LogUtil.errorLog(TAG, "setVideoLevel failed: " + e.getErrorCode());
            if (handler != null) {
                handler.obtainMessage(MSG_LEVEL_FAILED, e.getErrorCode(), 0).sendToTarget();
            }
        }
    }
}
