/*
 * Hands out notification ids from a pool of five (types 0–4), stored as JSON in shared
 * preferences. getIndex returns the first unhandled id in list order. When every id is handled, it
 * reuses the one at the front and moves it to the back. setIndex frees an id and moves it to the
 * back, so the least recently used id drifts toward the front.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.entity.NotifyID;

import java.util.ArrayList;

public final class NotifyIdPool implements IndexHolder {
    private static IndexHolder instance = null;

    /**
     * Used only as the range bound in setIndex. The constructor uses the literal 5.
     */
    private final int poolSize = 5;
    private ArrayList<NotifyID> ids = new ArrayList<>();

    private NotifyIdPool() {
        CustomApplication.getInstance().getApplicationContext();
        // When nothing is saved, five unhandled entries with types 0 to 4 are created. They are
        // written only on a later save.
        if (!loadIds()) {
            for (int i = 0; i < 5; i++){
                NotifyID id = new NotifyID();
                id.notifyType = i;
                id.handled = false;
                ids.add(id);
            }
        }
    }

    public static synchronized IndexHolder getInstance() {
        if (instance == null) {
            instance = new NotifyIdPool();
        }
        return instance;
    }

    @Override
    public final synchronized int getIndex() {
        int result = 0;
        for(int i = 0; i < ids.size(); i++){
            // Marks the entry handled but does not save, so the flag persists only when a later
            // call writes the list.
            if (!ids.get(i).handled){
                ids.get(i).handled = true;
                String tag = "getID";
                String message = "id is " + ids.get(i).notifyType;
                CustomLog.log(tag, message);
                return ids.get(i).notifyType;
            }

        }

        //全部通知已经被使用了，取出队首的通知id
        result = ids.get(0).notifyType;
        // Example: with all ids handled and order [2,0,1,3,4], this returns 2 and the list becomes
        // [0,1,3,4,2]. The entry stays handled.
        NotifyID value = ids.get(0);
        ids.remove(0);
        ids.add(ids.size(), value);
        String tag = "getID";
        String message = "id is " + value.notifyType;
        CustomLog.log(tag, message);
        saveIds();
        result = value.notifyType;

        return result;
    }

    @Override
    public final synchronized void setIndex(int index) {
        // Indexes outside 0..4 are ignored.
        if ((index >= poolSize) || (index < 0)) {
            return;
        }

        int i = 0;
        int target = 0;
        // Keeps the last position holding that type. If no entry has it, position 0 is the one
        // freed and moved.
        for(; i < ids.size(); i++){
            if (ids.get(i).notifyType == index){
                target = i;
            }
        }
        ids.get(target).handled = false;
        NotifyID value = ids.get(target);
        ids.remove(target);
        // Example: setIndex(3) on [0,1,2,3,4] gives [0,1,2,4,3] with 3 unhandled.
        ids.add(ids.size(), value);
        saveIds();
    }

    private synchronized boolean loadIds() {
        Gson gson = new Gson();
        boolean result = true;
        AppPreference preference = AppPreference.getInstance();
        // An empty saved value makes the constructor create defaults. Otherwise the parsed entries
        // are appended to the list.
        if (TextUtils.isEmpty(preference.getNotificationId())) {
            result = false;
        } else {
            ArrayList<NotifyID> savedIds = gson.fromJson(preference.getNotificationId(),
                    new TypeToken<ArrayList<NotifyID>>() {
            }.getType());
            ids.addAll(savedIds);
        }

        return result;
    }

    private synchronized void saveIds() {
        AppPreference preference = AppPreference.getInstance();
        ArrayList<NotifyID> ids = this.ids;
        Gson gson = new Gson();
        // Writes straight to the "system_config" preferences. apply saves asynchronously, and an
        // empty list leaves the stored value unchanged.
        SharedPreferences sharedPreferences = preference.context.getSharedPreferences("system_config", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (ids.size() > 0) {
            editor.putString("notification_id", gson.toJson(ids));
        }
        editor.apply();
    }
}
