/*
 * Saves and restores which channels the play screens held, as a JSON array of JSON object strings
 * under the "playMemoryInfo" key of the private "videoGo" preferences. addPlayMemoryList writes
 * that array from the current screens; getPlayMemoryList reads it back and merges it behind either
 * one last-played channel or a caller's list of memory channels. Entries written from a screen's
 * cameraInfo get type 35 and are keyed by device serial and channel number; entries from a local
 * channel get type 36 and are keyed by mDeviceDbId, mChannelType and mChannelNo.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvoro.iVMS.entity.MemoryChannel;
import com.videogo.util.JsonUtils;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName   : MemoryChannelStore
 * Description : 实况窗口播放记忆
 */
public class MemoryChannelStore {
    public static final String TAG = MemoryChannelStore.class.getName();
    private SharedPreferences prefs = null;
    /**
     * Created once in the constructor; addPlayMemoryList commits through it.
     */
    public SharedPreferences.Editor editor = null;

    public MemoryChannelStore(Context context) {
        this.prefs = context.getSharedPreferences("videoGo", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Starts the result with either one unselected type 35 entry for the last device and channel,
     * when both are set, or one unselected type 36 entry per memory channel, then appends the
     * saved entries, marked selected, that survive the filters below.
     */
    public final List<ChannelInfo> getPlayMemoryList
            (ArrayList<MemoryChannel> channels, String lastDeviceId, int lastChannelNo) {
        String str = prefs.getString("playMemoryInfo", "");

        List<ChannelInfo> result = new ArrayList<>();

        if (!Utils.isEmpty(lastDeviceId)
                && lastChannelNo > 0) {
            // The caller's list is emptied, so containsChannel later matches nothing and every
            // saved type 36 entry is kept.
            channels.clear();

            ChannelInfo channel = new ChannelInfo();
            channel.type = 35;
            channel.deviceId = lastDeviceId;
            channel.channelNo = lastChannelNo;
            channel.selected = false;
            result.add(channel);
        } else {
            for (MemoryChannel temp : channels) {
                ChannelInfo info = new ChannelInfo();
                info.type = 36;
                // MemoryChannel's channelType and channelNo map to the fields of the same name, and
                // deviceId to deviceDbId. containsChannel relies on the same mapping.
                info.channelType = temp.channelType;
                info.channelNo = temp.channelNo;
                info.deviceDbId = temp.deviceId;
                info.selected = false;
                result.add(info);
            }
        }

        // A malformed stored string, or an entry missing mDeviceType or mChannelNo, ends the parse
        // in the catch below before any saved entry is merged.
        try {
            JSONArray jsonArray = new JSONArray(str);
            List<ChannelInfo> infos = new ArrayList<>();
            for (int k = 0; k < jsonArray.length(); k++) {
                String jsonString = jsonArray.getString(k);
                JSONObject object = new JSONObject(jsonString);

                ChannelInfo channelInfo = new ChannelInfo();
                channelInfo.type = object.getInt("mDeviceType");

                // addPlayMemoryList writes no mDeviceId for type 36 entries, so this failure is
                // caught alone and deviceId stays null.
                try {
                    channelInfo.deviceId = object.getString("mDeviceId");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Type 35 entries have neither key, leaving both fields 0; if mDeviceDbId is
                // missing, mChannelType is not read.
                try {
                    channelInfo.deviceDbId = object.getLong("mDeviceDbId");
                    channelInfo.channelType = object.getInt("mChannelType");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                channelInfo.channelNo = object.getInt("mChannelNo");
                infos.add(channelInfo);
            }

            for (ChannelInfo channelInfo : infos) {
                LogUtil.debugLog(TAG, JsonUtils.toJson(channelInfo));
                if (channelInfo.type == 35) {
                    // Skips the saved copy of the channel already placed first, so it is not
                    // listed twice.
                    if (channelInfo.channelNo == lastChannelNo
                            && channelInfo.deviceId != null
                            && channelInfo.deviceId.equals(lastDeviceId)) {
                        continue;
                    }
                    String deviceSerial = channelInfo.deviceId;
                    int cameraNo = channelInfo.channelNo;
                    // Kept only if the camera is still known and AppConfig.isSupported returns
                    // true.
                    if (CameraManager.getInstance().getCamera(deviceSerial, cameraNo) != null) {
                        AppConfig.getInstance();
                        if (AppConfig.isSupported()) {
                            channelInfo.selected = true;
                            result.add(channelInfo);
                        }
                    }
                    continue;
                }
                // Example: a memory channel with deviceId 7, channelNo 2 and channelType 1 drops a
                // saved type 36 entry with mDeviceDbId 7, mChannelNo 2 and mChannelType 1.
                if (!containsChannel(channelInfo, channels)) {
                    channelInfo.selected = true;
                    result.add(channelInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Saves the channel of each screen, in list order, as the "playMemoryInfo" that
     * getPlayMemoryList reads back. Screens with no channel are skipped.
     */
    public final void addPlayMemoryList(List<RealPlayerControl> screens) {
        JSONArray jsonArray = new JSONArray();
        for (RealPlayerControl screen : screens) {
            try {
                JSONObject object = new JSONObject();
                if (screen.cameraInfo != null) {
                    object.put("mDeviceType", 35);
                    object.put("mDeviceId", screen.cameraInfo.getDeviceSerial());
                    object.put("mChannelNo", screen.cameraInfo.getChannelNo());
                } else if (screen.hasLocalChannel() && screen.localControl.channel != null) {
                    LiveViewController control = screen.localControl;
                    object.put("mDeviceType", 36);
                    object.put("mDeviceDbId", control.device.getDeviceId());
                    object.put("mChannelType", control.channel.channelIndex);
                    object.put("mChannelNo", control.channel.channelNumber);
                } else {
                    continue;
                }
                // Elements are stored as object strings, not nested objects, which is why
                // getPlayMemoryList parses each with new JSONObject.
                jsonArray.put(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // commit writes synchronously and replaces the whole saved list.
        editor.putString("playMemoryInfo", jsonArray.toString()).commit();
    }

    /**
     * True only when deviceDbId, channelNo and channelType all equal one memory channel's; an
     * empty list gives false.
     */
    private static boolean containsChannel(ChannelInfo channelInfo, List<MemoryChannel> channels) {
        for (MemoryChannel temp : channels) {
            if (channelInfo.deviceDbId == temp.deviceId
                    && channelInfo.channelNo == temp.channelNo
                    && channelInfo.channelType == temp.channelType) {
                return true;
            }
        }
        return false;
    }

    /**
     * selected is false for the leading entries and true for those restored from preferences.
     */
    public final class ChannelInfo {
        public int type;
        public String deviceId;
        public long deviceDbId;
        public int channelType;
        public int channelNo;
        public boolean selected;
    }
}
