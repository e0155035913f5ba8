/*
 * Appends timestamped lines to rotating text files in an app_log folder on external storage, and
 * does so only when the PRINT_APP_LOG_TO_SDCARD debug switch is on. writeLog opens a file lazily
 * through openLogFile. openLogFile first closes any current writer and timer, names a new file
 * with newLogFileName and starts a repeating idle check. That check compares the clock with
 * lastWriteTime each minute and calls closeWriter once more than a minute has passed without a
 * write, so the next writeLog starts a fresh file. The methods that touch the writer, file and
 * timer are synchronized on the single instance.
 */
package unnamed;

import android.os.Environment;
import android.os.SystemClock;

import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.LocalFileUtil;
import com.elvoro.iVMS.base.constant.DebugConstant;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AppLogWriter {
    private SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.SIMPLIFIED_CHINESE);
    private BufferedWriter writer;
    private TimerTask flushTask;
    private Timer flushTimer;
    /**
     * Volatile because the timer thread reads it while writeLog updates it from callers' threads.
     */
    private volatile long lastWriteTime = SystemClock.elapsedRealtime();
    private static AppLogWriter instance = null;
    private File logFile;
    private SimpleDateFormat timestampFormat = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss:SSS]", Locale.SIMPLIFIED_CHINESE);
    /**
     * Read once when the class loads, so changing the debug switch later has no effect in the
     * running process.
     */
    private static final boolean printToSdcard = DebugConstant.DEBUG.PRINT_APP_LOG_TO_SDCARD.is();
    /**
     * Static and only ever increased, so file names from one process run never repeat a suffix.
     */
    private static int logFileCounter = 0;

    private AppLogWriter() {
    }

    public static AppLogWriter getInstance() {
        if (instance == null) {
            synchronized (AppLogWriter.class) {
                if (instance == null) {
                    instance = new AppLogWriter();
                }
            }
        }
        return instance;
    }

    /**
     * Also cancels the idle timer; it is called from the timer thread when the idle check fires,
     * and from openLogFile before every new file.
     */
    public final synchronized void closeWriter() {
        if (printToSdcard) {
            try {
                if (this.writer != null) {
                    this.writer.close();
                    this.writer = null;
                }
                this.logFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.flushTimer != null) {
                this.flushTask.cancel();
                this.flushTask = null;
                this.flushTimer.cancel();
                this.flushTimer = null;
            }
            CustomLog.log("CustomLogWriterToSD", "文件写入关闭成功...");
        }
    }

    public final synchronized void writeLog(String message) {
        // a missing or full (2 MB) log file is replaced by a new one
        if (!printToSdcard || ((this.logFile == null || this.writer == null || this.logFile.length() >= 2097152) && !openLogFile())) {
            return;
        }
        try {
            // Each line gets the bracketed millisecond timestamp and is flushed at once, so
            // written lines are not held back in the buffer.
            this.writer.write((timestampFormat.format(new Date()) + message));
            this.writer.newLine();
            this.writer.flush();
            CustomLog.log("CustomLogWriterToSD", "写入成功：" + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Updated even when the write threw, which also postpones the idle close.
        this.lastWriteTime = SystemClock.elapsedRealtime();
    }

    private synchronized boolean openLogFile() {
        boolean opened;
        if (!printToSdcard) {
            opened = false;
        } else {
            closeWriter();
            try {
                String dirPath = Environment.getExternalStorageDirectory().getPath() + "/app_log/";
                this.logFile = new File(dirPath, newLogFileName());
                // The directory is created only when the new file does not exist yet; if that
                // fails the method returns false with logFile set but writer null, so the next
                // writeLog tries again under a new name.
                if (!this.logFile.exists() && !LocalFileUtil.createDirectory(dirPath)) {
                    opened = false;
                } else {
                    // Append mode, so a file that already has this name is extended rather than
                    // truncated.
                    this.writer = new BufferedWriter(new FileWriter(this.logFile, true));
                    this.lastWriteTime = SystemClock.elapsedRealtime();
                    // closeWriter at the start of this method has just cleared flushTimer, so
                    // every opened file gets its own new timer.
                    if (this.flushTimer == null) {
                        this.flushTimer = new Timer();
                        // closes the file after a minute without writes
                        this.flushTask = new TimerTask() {
                            @Override
                            public final void run() {
                                if (SystemClock.elapsedRealtime() - AppLogWriter.this.lastWriteTime > 60000) {
                                    AppLogWriter.this.closeWriter();
                                }
                            }
                        };
                        // The first check runs at once and then every 60000 ms, and the close
                        // needs more than 60000 ms of idle time, so an idle file closes between
                        // about one and two minutes after its last write.
                        this.flushTimer.schedule(this.flushTask, 0, 60000);
                    }
                    CustomLog.log("CustomLogWriterToSD", "创建文件成功，并开始写入...");
                    opened = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                opened = false;
            }
        }
        return opened;
    }

    private synchronized String newLogFileName() {
        int index;
        index = logFileCounter;
        logFileCounter = index + 1;
        // The first call in a process run gives "<timestamp>_APP_LOG_0.txt" and the next gives
        // "..._APP_LOG_1.txt", so two files opened in the same second still get different names.
        return this.fileNameFormat.format(new Date()) + "_APP_LOG_" + index + ".txt";
    }
}
