package com.videogo.alarm;

import com.videogosdk.R;

/**
 * The kinds of alarm messages: the id the messages carry, the text and the picture shown for
 * them, and whether they come from an alarm host (hub) rather than a camera.
 */
public enum AlarmType {
    UNKNOWN(0, R.string.alarm_type_unknown, false),
    BODY_ALARM(1, R.string.alarm_type_body, false),
    DOOR_ALARM(2, R.string.alarm_type_door, true),
    SMOKE_ALARM(3, R.string.alarm_type_smoke, true),
    GAS_ALARM(4, R.string.alarm_type_gas, true),
    WATER_ALARM(5, R.string.alarm_type_water, true),
    URGENT_BUTTON_ALARM(6, R.string.alarm_type_urgent_button, true),
    BODY_FEEL(7, R.string.alarm_type_body_feel, true),
    REMOTE_CONTROL(8, R.string.alarm_type_remote_control, true),
    BABY_CRY_ALARM(9, R.string.alarm_type_baby_cry, false),
    DOORBELL_ALARM(10, R.string.alarm_type_doorbell, false),
    DETECTOR_IPC_LINK(11, R.string.alarm_type_detector_ipc_link, true);

    private final int id;
    private final int textResId;
    private final boolean alarmHost;

    AlarmType(int id, int textResId, boolean alarmHost) {
        this.id = id;
        this.textResId = textResId;
        this.alarmHost = alarmHost;
    }

    public int getId() {
        return id;
    }

    public int getTextResId() {
        return textResId;
    }

    /** Picture shown for a message of this kind that has no picture of its own. */
    public int getDetailDrawableResId() {
        return R.drawable.default_img;
    }

    public boolean hasAlarmHost() {
        return alarmHost;
    }

    public static AlarmType getAlarmTypeById(int id) {
        for (AlarmType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
