/*
 * Tracks open activities under caller-chosen names, keeping at most one activity per name so that
 * a newer one replaces and finishes the older, and finishing them all at once; getInstance creates
 * the shared instance on first use without locking.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An Activity Stack to manage all the Activities
 * 
 */
public final class ActivityStack {
    private static ActivityStack instance;

    public final HashMap<String, Activity> activityMap = new HashMap<String, Activity>();

    public List<Activity> activities = new ArrayList();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 将指定activity与名称绑定，已绑定的旧activity会被结束
     */
    public final void putActivity(String clsName, Activity activity) {
        // Null names or activities are ignored. A previous activity under the same name is
        // finished before the new one is stored; if it is the very same instance, it is finished
        // and still stored.
        if (clsName != null && activity != null) {
            final Activity old = activityMap.get(clsName);
            if (old != null) {
                activityMap.remove(clsName);
                old.finish();
            }
            activityMap.put(clsName, activity);
        }
    }

    /**
     * 结束所有 {@link #activityMap 保存的}activity
     */
    public final void finishAll() {
        for (Map.Entry<String, Activity> a : activityMap.entrySet()) {
            Activity act = a.getValue();
            if (act != null) {
                act.finish();
            }
        }
        activityMap.clear();
    }

}
