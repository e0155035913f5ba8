/*
 * Plays a local recording file onto a SurfaceHolder through a PlayComponent built by
 * PlayComponentFactory, and offers pause, resume, sound, seek and snapshot on it. startPlay takes
 * a prefix and a record index from the file name, and captureSnapshot later uses them to name the
 * capture file and its database row. Every public method is synchronized on the instance, and all
 * but startPlay and stopPlay return false or 0 when no component is held. playState is 0 after
 * stopPlay, 1 after a successful start or resume and 2 after a pause.
 */
package com.elvoro.iVMS.business.images;

import android.view.SurfaceHolder;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.LocalFileUtil;
import com.elvoro.iVMS.business.component.play.PlayComponentFactory;
import com.elvoro.iVMS.business.component.play.pc.JpegData;
import com.elvoro.iVMS.business.localconfig.LocalConfigBusiness;
import com.videogo.util.DatabaseUtil;

import java.io.File;
import java.util.Calendar;

import unnamed.JpegFileSaver;
import unnamed.PlayComponent;
import unnamed.PlayParam;
import unnamed.StringPlayParam;

public class FilePlayBusiness {
	
    public interface PlaybackFinishListener {
        void onFinished();
    }

    /**
     * Both keep the values from an earlier file when a new name does not parse; before any parse
     * they are null and 0.
     */
    private String fileNamePrefix;
    private int recordIndex;

    public PlaybackFinishListener finishListener;

    private PlayComponent playComponent = null;

	public int playState = 0;

    /**
     * 开始本地文件回放.
     * @param file 回放文件的完整路径
     * @param surface Surface
     * @return true:开始成功，false:开始失败
     */
    public final synchronized boolean startPlay(String file, SurfaceHolder surface) {
        boolean result = false;
        if (surface == null) {
            return result;
        }

        // Example: "/x/CAM01_7_abc.mp4" leaves "CAM01_7_abc.mp4", which is cut at its last "_" to
        // "CAM01_7", giving prefix "CAM01" and index 7; a path with no separator is not parsed at
        // all.
        int pos = file.lastIndexOf(File.separator);
        if (-1 != pos) {
            String prefix = file.substring(++pos);
            pos = prefix.lastIndexOf("_");
            if (pos > 0) {
                prefix = prefix.substring(0, pos);
                pos = prefix.lastIndexOf("_");
                if (pos >= 0 && pos != prefix.length() - 1) {
                    fileNamePrefix = prefix.substring(0, pos);
                    String num = prefix.substring(++pos);
                    try {
                        recordIndex = Integer.parseInt(num);
                    } catch (NumberFormatException e) {
                        // the previous index stays
                    }
                }
            }
        }

        // Any earlier component is released first, so only one playback is held at a time.
        stopPlay();
        PlayParam param = new StringPlayParam(surface, file);
        LocalConfigBusiness.getInstance();
        param.active = LocalConfigBusiness.isHardDecodeFirst();
        playComponent = PlayComponentFactory.createPlayComponent(param);
        if (playComponent.startPlay()) {
            // The end callback is attached only after a successful start, and it reads
            // finishListener when playback ends, so the listener can be set later.
            playComponent.setPlayEndListener(new PlayComponent.PlayerCallback() {
                @Override
                public void onPlayFinished() {
                    if (finishListener != null) {
                        finishListener.onFinished();
                    }
                }
            });
            playState = 1;
            result = true;
        }

        return result;
    }

    /**
     * 停止播放.
     */
    public final synchronized void stopPlay() {
        if (playComponent != null) {
            // The callback is unregistered before the reference is dropped; a second call does
            // nothing.
            playComponent.unregisterCallback();
			playComponent = null;
            playState = 0;
        }
    }

    /**
     * 暂停播放.
     * @return true:暂停成功，false:暂停失败
     */
    public final synchronized boolean pausePlay() {
        boolean result = false;
        if (playComponent != null && playComponent.pausePlay()) {
            playState = 2;
            result = true;
        }

        return result;
    }

    /**
     * 开始播放.
     * @return true:开始成功，false:开始失败
     */
    public final synchronized boolean resumePlay() {
        boolean result = false;
        if (playComponent != null && playComponent.resumePlay()) {
            playState = 1;
            result = true;
        }

        return result;
    }

    /**
     * 打开声音.
     * @return true:打开成功，false:打开失败
     */
    public final synchronized boolean openSound() {
        return playComponent == null ? false : playComponent.playSound2();
    }

    /**
     * 关闭声音.
     * @return true:关闭成功，false:关闭失败
     */
	public final synchronized boolean closeSound() {
        return playComponent == null ? false : playComponent.stopSound2();
	}

    /**
     * 获取声音是否打开.
     * @return true:声音打开，false:声音关闭
     */
    public final synchronized boolean isSoundOn() {
        return playComponent == null ? false : playComponent.isSoundOn();
    }

    /**
     * 获取当前记录的总播放时间.
     * @return 总时间秒数
     */
	public final synchronized long getDuration() {
		return playComponent == null ? 0 : playComponent.getDuration();
	}

    /**
     * 获取当前已播放的时间.
     * @return 已播放秒数
     */
    public final synchronized int getPlayedTime() {
        return playComponent == null ? 0 : playComponent.getPlaySpeed();
    }

    /**
     * 跳转到指定比例的播放时间.
     * @param ratio 比例值(0~1)
     * @return true:跳转成功，false:跳转失败
     */
	public final synchronized boolean seekToRatio(double ratio) {
        boolean result = false;
        if(playComponent != null) {
			long duration = playComponent.getDuration();
			// Unknown or zero duration fails the seek, e.g. duration 120 s and ratio 0.25 seek to
			// 30 s.
			if(duration > 0) {
				// The cast truncates toward zero, and ratio is passed on unclamped.
				result = playComponent.seekTo((long)(duration * ratio));
			}
		}
        return result;
	}

    /**
     * 抓图.
     * @return true:抓取成功，false:抓取失败
     */
    public final synchronized boolean captureSnapshot() {
        boolean result = false;
        if (playComponent != null) {
            // Builds the capture path from the parsed prefix and index, which can be null and 0 if
            // startPlay never parsed a name.
            String path = LocalFileUtil.getCapturePath(LocalFileUtil.buildCaptureFileName(fileNamePrefix, recordIndex));
            String thumbnailPath = LocalFileUtil.getThumbnailPath(path);
            JpegData jpegData = playComponent.capturePicture();
            if (jpegData != null && JpegFileSaver.getInstance().saveJpeg(jpegData, path)) {
            	// The thumbnail is written only after the full JPEG saves.
            	JpegFileSaver.getInstance().saveThumbnail(jpegData, thumbnailPath);
            	if (new File(path).exists()) {
                    String deviceSerial = "";
                    if (fileNamePrefix != null) {
                        // Removes the characters / : * ? " < > \ | from the prefix before it is
                        // used as the device serial.
                        deviceSerial = fileNamePrefix.replaceAll("[/:*?\"<>\\\\|]", "");
                    }
                    // 将截图结果插入到数据库中
                    DatabaseUtil.insertImage(CustomApplication.getInstance(), deviceSerial, String.valueOf(recordIndex),
                            Calendar.getInstance(), path, thumbnailPath, 0);
            	}
                // True once the JPEG saves, even if the file check then fails and no database row
                // is written.
                result = true;
            }
        }

        return result;
    }

}
