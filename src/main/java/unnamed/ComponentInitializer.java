package unnamed;

import android.content.Context;

import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Usage statistics of the client. Started with the application; each time the app goes to the
 * background one record (start of use, time of leaving, network) is appended to the day's file.
 */
public final class ComponentInitializer {
    private static final String TAG = "ComponentInitializer";

    private static ComponentInitializer instance = null;

    private final Context context;
    private long startTime;

    private ComponentInitializer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.startTime = System.currentTimeMillis();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ComponentInitializer(context);
        }
    }

    public static ComponentInitializer getInstance() {
        return instance;
    }

    /** Appends the current record to files/stat/stat_yyyyMMdd.txt and starts a new one. */
    public synchronized void saveStatToFile() throws IOException {
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        File dir = new File(context.getFilesDir(), "stat");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "stat_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(now)) + ".txt");
        FileWriter writer = new FileWriter(file, true);
        try {
            writer.write(format.format(new Date(startTime)) + "," + format.format(new Date(now)) + ","
                    + (now - startTime) + "," + Utils.getNetworkType(context) + "\n");
        } finally {
            writer.close();
        }
        LogUtil.debugLog(TAG, "saveStatToFile:" + file.getName());
        startTime = now;
    }
}
