package unnamed;

import com.hikvision.hikconnect.devicelist.TimeZoneData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * The time zones a device can be set to: one per UTC offset the platform knows, in offset
 * order. The code of a zone is its place in that list.
 */
public final class TimeZoneManager {
    private static TimeZoneManager instance = null;

    private final List<TimeZoneData> timeZones;

    private TimeZoneManager() {
        // offset in milliseconds -> whether some zone of that offset keeps summer time
        TreeMap<Integer, Boolean> offsets = new TreeMap<Integer, Boolean>();
        for (String id : TimeZone.getAvailableIDs()) {
            TimeZone zone = TimeZone.getTimeZone(id);
            Boolean summer = offsets.get(zone.getRawOffset());
            offsets.put(zone.getRawOffset(), (summer != null && summer) || zone.useDaylightTime());
        }
        List<TimeZoneData> list = new ArrayList<TimeZoneData>();
        int code = 0;
        for (Integer offset : offsets.keySet()) {
            list.add(new TimeZoneData(code++, formatOffset(offset), offsets.get(offset)));
        }
        timeZones = Collections.unmodifiableList(list);
    }

    public static synchronized TimeZoneManager getInstance() {
        if (instance == null) {
            instance = new TimeZoneManager();
        }
        return instance;
    }

    public List<TimeZoneData> getTimeZones() {
        return timeZones;
    }

    /** The zone with this code; the phone's own zone for a code not in the list. */
    public TimeZoneData getTimeZone(int tzCode) {
        if (tzCode >= 0 && tzCode < timeZones.size()) {
            return timeZones.get(tzCode);
        }
        String own = formatOffset(TimeZone.getDefault().getRawOffset());
        for (TimeZoneData data : timeZones) {
            if (data.getTzValue().equals(own)) {
                return data;
            }
        }
        return timeZones.get(0);
    }

    private static String formatOffset(int offsetMillis) {
        int minutes = Math.abs(offsetMillis) / 60000;
        return String.format(Locale.US, "GMT%s%02d:%02d", offsetMillis < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }
}
