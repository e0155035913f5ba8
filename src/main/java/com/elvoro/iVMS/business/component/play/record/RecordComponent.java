/*
 * Writes a local recording from stream data and manages that file's lifetime. Data arrives through
 * writeData, either directly or through PreRecordCallback from the player, and reaches the
 * StreamSaver only while recording is true. The storage callback, run by TaskRunner, warns the
 * listener once when free space falls below 128 MB, and switches to a new file from
 * listener.getNextRecordPath when the current file reaches 512 MB. stop closes the saver, deletes
 * a near-empty file along with its thumbnail and a now-empty folder, then detaches the callback.
 * writeData, stop and the file switch hold the object's lock, so a write cannot interleave with a
 * close or swap.
 */
package com.elvoro.iVMS.business.component.play.record;

import android.text.TextUtils;

import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.LocalFileUtil;
import com.elvoro.iVMS.business.component.play.util.SdCardUtils;

import java.io.File;

import org.MediaPlayer.PlayM4.PlayerCallBack;

import unnamed.PlaybackItemHolder;
import unnamed.TaskRunner;

public class RecordComponent implements PlaybackItemHolder {

    /**
     * 码流存储，将获取的视频码流写入本地文件。
     */
    public StreamSaver     saver           = new StreamSaver();
    /**
     * 是否开始录像，本地录像
     */
    public boolean          recording       = false;
    /**
     * Holds the file being recorded for the size check in onTick; null turns that check off.
     */
    public File             currentFile     = null;
    /**
     * 监听器的回调
     */
    public PlaybackItemHolder.Item     listener        = null;
    /**
     * 定时检查存储空间和录像文件大小的回调
     */
    public TaskRunner.TaskListener  storageCallback = null;
    /**
     * 错误码
     */
    public int              errorCode       = 0;
    /**
     * Set only by the storage callback, which reads and writes it outside the object lock.
     */
    public boolean          storageLow      = false;

    /**
     * 停止录像 本地文件
     * @return 停止录像是否成功 true:成功  false:失败
     */
    public final boolean stop() {
        boolean result = false;
        synchronized (this) {
        // Stopping while not recording fails with 5607, the same code writeData uses, and leaves
        // the storage callback registered.
        if (!recording) {
            errorCode = 5607;
        } else {
            // finish flushes and closes the stream before calling back, and the callback runs
            // synchronously inside it, still under this lock. The length test therefore sees every
            // written byte.
            saver.finish(new StreamSaver.FileClosedCallback() {
//如果录制文件大小不超过40字节 删除录制文件
                public final void onFileClosed(File file) {
                    if (file.exists()
                            && file.length() <= 40L) {
                        //删除录像文件
                        if (file.delete()) {
                            //删除缩略图
                            String imagePath = LocalFileUtil.getThumbnailPath(file.getAbsolutePath());
                            File imageFile = new File(imagePath);
                            if (imageFile.exists()) {
                                if (!imageFile.delete()) {
                                    CustomLog.logError("RecordComponent", "缩略图删除失败。。。");
                                }
                            }
                            String folderPath = LocalFileUtil.getRecordFolderPath();
                            File folder = new File(folderPath);
                            if (folder.exists() && folder.isDirectory()) {
                                // The folder is removed only when this deletion left it empty, so
                                // other recordings are kept.
                                if (folder.list().length == 0) {//文件夹为空
                                    if (!folder.delete()) {
                                        CustomLog.logError("RecordComponent", "录像文件夹删除失败。。。");
                                    }
                                }
                            }
                        }
                    }
                }
            });
            recording = false;
            currentFile = null;
            result = true;
        }
        }
        // Detached outside the lock: a tick holds the listener list while onTick waits for this
        // lock, and removing the last listener joins the tick thread. With currentFile null, a
        // tick before the removal reopens nothing.
        if (result) {
            TaskRunner.getInstance().removeListener(storageCallback);
        }
        return result;
    }

    /**
     * 写录像数据
     * @param data 源数据（码流）
     * @param length 数据大小
     */
    public final synchronized boolean writeData(byte[] data, int length){
        boolean result = false;
        if(!recording){
            errorCode = 5607;
        }else{
            // A failed write copies the saver's code, so callers read a single errorCode. When the
            // saver has no open stream, write returns true and the data is dropped without an
            // error.
            if (!saver.write(data, length)) {
                errorCode = saver.errorCode;
            }else{
                result=true;
            }
        }
        return result;
    }
    /**
     * 构造方法
     * 初始化定时器回调
     */
    public RecordComponent() {
        // stop removes this exact object from TaskRunner, so replacing the public field while it
        // is registered would leave the old listener attached.
        storageCallback = new TaskRunner.TaskListener() {
            public void onTick() {
                // 134217728 is 128 × 1024 × 1024 bytes. This check runs before the object lock is
                // taken.
                if (SdCardUtils.getAvailableSize() < 134217728L) {//128mb
                    // 存储空间不足只通知一次，此后不再切换录像文件
                    if (storageLow) {
                        return;
                    }
                    storageLow = true;
                    if (listener != null) {
                        listener.onStorageLow();
                    }
                }
                // Holding the lock keeps writeData from writing while the saver swaps files.
                synchronized (RecordComponent.this) {
                if ((currentFile != null)
                        &&(currentFile.length() >= 536870912L)) {//512mb
                    // 文件过大时切换到新文件继续录像
                    currentFile = null;
                    if (listener != null) {
                        String label = listener.getNextRecordPath();
                        if (label != null) {
                            if (TextUtils.isEmpty(label)) {
                                saver.errorCode = 5606;
                            } else if (!saver.open(label)) {
                                saver.errorCode = 5502;
                            } else {
                                // Success returns here and skips the error copy below.
                                currentFile = new File(label);
                                return;
                            }
                            errorCode = saver.errorCode;
                        }
                    }
                }
                }
            }//end onTick
        };
    }

    public final class PreRecordCallback implements PlayerCallBack.PlayerPreRecordCB{

        @Override
        public final void onPreRecord(int port, byte[] data, int length) {
            // The flag is read without the lock, so a concurrent stop makes writeData report 5607
            // instead of writing.
            if (recording) {
                writeData(data, length);
            }
        }
    }
}
