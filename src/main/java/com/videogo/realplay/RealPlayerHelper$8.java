package com.videogo.realplay;

import android.graphics.Bitmap;

import com.videogo.camera.CameraInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.CaptureManager;
import unnamed.RealPlayerManager;

/**
 * Keeps the picture a live view shows when it stops as the cover of the camera (the file the
 * camera list and the live view background read).
 */
public final class RealPlayerHelper$8 implements Runnable {
    private static final String TAG = "RealPlayerHelper";

    final RealPlayerHelper helper;
    final RealPlayerManager player;
    final CameraInfoEx cameraInfo;

    public RealPlayerHelper$8(RealPlayerHelper helper, RealPlayerManager player, CameraInfoEx cameraInfo) {
        this.helper = helper;
        this.player = player;
        this.cameraInfo = cameraInfo;
    }

    @Override
    public void run() {
        Bitmap picture;
        try {
            picture = player.getPicture();
        } catch (BaseException e) {
            LogUtil.errorLog(TAG, "no picture for the cover: " + e.getErrorCode());
            return;
        }
        if (picture == null) {
            return;
        }
        File file = new File(CaptureManager.getCapturePath(cameraInfo));
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "cover not saved: " + e.getMessage());
        }
    }
}
