/*
 * Writes raw stream bytes to one file at a time through a buffered stream. start or open begins a
 * path and first closes any stream still open. write appends while a stream exists. finish flushes
 * and closes the stream, hands the File to a callback, and then forgets it. If opening fails, no
 * stream is left, so later writes are skipped.
 */
package com.elvoro.iVMS.business.component.play.record;

import android.text.TextUtils;

import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.business.component.play.util.PCCustomLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StreamSaver {

    /**
     * finish calls this after closing, passing the File last set by open, or null if there is
     * none.
     */
    public interface FileClosedCallback {

        void onFileClosed(File file);
    }

    /**
     * 错误码
     */
    public int                   errorCode    = 0;
    /**
     * 写文件流
     */
    private BufferedOutputStream outputStream = null;
    /**
     * 文件
     */
    private File                 file         = null;

    /**
     * 开始存储码流
     * @param path 存储路径
     * @return 存储码流是否成功
     */
    public final boolean start(String path) {
        CustomLog.logInfo("StreamSaver", "开始存储码流...");
        boolean result = false;
        if (!open(path)) {
            PCCustomLog.logThrowable(new Throwable("StreamConvert create() fail"));
            // RecordComponent stores the same 5502 when opening a new file during a switch fails.
            errorCode = 5502;
        } else {
            result = true;
            PCCustomLog.log("StreamSaver", "StreamSaverStreamConvert start() succ");
        }
        return result;
    }

    /**
     * 结束存储码流
     * @return 始终返回true
     */
    public final boolean finish(final StreamSaver.FileClosedCallback listener) {
        close();
        if (listener != null) {
            // The callback runs even if close hit an IOException, because close only logs it.
            listener.onFileClosed(file);
        }
        // After this, a second finish passes null to its callback.
        file = null;
        return true;
    }

    /**
     * 写原始数据
     * @param data 源数据 （码流）
     * @param length 源数据大小
     * @return 写原始数据是否成功，未打开文件时不写入并返回true
     */
    public final boolean write(byte[] data, int length) {
        boolean result = true;
        if (this.outputStream != null) {
            try {
                // Only the first length bytes are written, so a larger reused buffer works.
                this.outputStream.write(data, 0, length);
            } catch (IOException e) {
                e.printStackTrace();
                CustomLog.logInfo("StreamSaver", "原始数据写入失败！");
                result = false;
            }
        }
        return result;
    }

    /**
     * 创建文件
     * @param path 文件路径
     * @return 创建文件是否成功
     */
    final boolean open(String path) {
        boolean bool = false;
        // A stream that is still open is flushed and closed before being replaced. An empty path
        // also closes the stream, and then FileOutputStream fails with FileNotFoundException.
        if ((outputStream != null) || (TextUtils.isEmpty(path))) {
            close();
        }
        // file is set before the open attempt, so after a failure finish still reports this path.
        file = new File(path);
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(path));
            bool = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            CustomLog.logInfo("StreamSaver", "文件未找到！");
        }
        return bool;
    }

    /**
     * 关闭文件流
     */
    private void close() {
        if (this.outputStream != null) {
            try {
                outputStream.flush();//把缓存中残留的数据写出去
                outputStream.close();//关闭流
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Set to null even if close threw, so write skips from then on.
        outputStream = null;
    }
}
