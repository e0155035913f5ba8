/*
 * Turns a weekly schedule into short labels for the next start and end time: today, tomorrow, a
 * weekday name, or next plus a weekday, followed by HH:mm. Both methods read the current time in
 * GMT+8, map it to a Monday-first index and scan up to eight days from today over the weekday
 * flags.
 */
package unnamed;

import android.content.Context;

import com.videogosdk.R;

import java.util.Calendar;
import java.util.TimeZone;

public final class ScheduleDescriber {
    /**
     * Days the schedule runs, from index 0 for Monday to 6 for Sunday; all are false by default,
     * so both methods return null until days are set.
     */
    private boolean[] weekdays = new boolean[7];
    private int startHour = 0;
    private int startMinute = 0;
    private int endHour = 0;
    private int endMinute = 0;
    /**
     * When true, the end time falls on the day after the start day, because 24 is added to the end
     * hour.
     */
    private boolean enabled = true;
    private String repeatDays = "0,1,2,3,4,5,6";
    private Context context;

    public ScheduleDescriber(Context context) {
        this.context = context.getApplicationContext();
    }

    public final String getStartDescription() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int toWeekdayIndex = toWeekdayIndex(calendar.get(7));
        int i = calendar.get(11);
        int i2 = calendar.get(12);
        // True while today's start time is still ahead, which lets today itself qualify.
        boolean z = i < startHour || (i == startHour && i2 < startMinute);
        int i3 = -1;
        int i4 = -1;
        int i5 = -1;
        // Example: Wednesday (index 2) at 10:30, start 09:00, days Wednesday and Friday. Today's
        // start has passed, index 4 matches, and the label is Friday 09:00. With only Wednesday
        // set, the loop reaches index 9, past today + 6, so the label is next Wednesday.
        for (int i6 = toWeekdayIndex; i6 <= toWeekdayIndex + 7; i6++) {
            if (this.weekdays[i6 % 7] && (i6 != toWeekdayIndex || z)) {
                i4 = i6;
                i3 = this.startHour;
                i5 = this.startMinute;
                break;
            }
        }
        if (i4 == -1 || i3 == -1 || i5 == -1) {
            return null;
        }
        String format = String.format("%1$02d:%2$02d", new Object[]{Integer.valueOf(i3), Integer.valueOf(i5)});
        if (i4 == toWeekdayIndex) {
            format = this.context.getResources().getString(R.string.today) + format;
        } else if (i4 == toWeekdayIndex + 1) {
            format = this.context.getResources().getString(R.string.tomorrow) + format;
        } else if (i4 > toWeekdayIndex + 6) {
            format = this.context.getResources().getString(R.string.next) + getWeekdayName(i4 % 7) + format;
        } else {
            format = getWeekdayName(i4 % 7) + format;
        }
        return format;
    }

    public final String getEndDescription() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int toWeekdayIndex = toWeekdayIndex(calendar.get(7));
        int i = calendar.get(11);
        int i2 = calendar.get(12);
        // When enabled, the end hour is 24 or more, which the current hour never reaches, so today
        // always qualifies.
        boolean z = i < endHour + (enabled ? 24 : 0) || (i == endHour + (enabled ? 24 : 0) && i2 < endMinute);
        // Equal start and end while enabled means one continuous run over consecutive set days, so
        // the end is the start time on the first unset day that follows a set day. Example: Monday
        // to Friday set and today Wednesday gives index 5, Saturday. With all seven days set,
        // nothing is found.
        boolean z2 = endHour == this.startHour && endMinute == this.startMinute && enabled;
        int i3 = -1;
        int i4 = -1;
        int i5 = -1;
        boolean z3 = false;
        if (z2) {
            for (int i6 = toWeekdayIndex; i6 <= toWeekdayIndex + 7; i6++) {
                if (z3 && !this.weekdays[i6 % 7]) {
                    i4 = i6;
                    i3 = this.startHour;
                    i5 = this.startMinute;
                    break;
                }
                z3 = this.weekdays[i6 % 7];
            }
        } else {
            for (int i62 = toWeekdayIndex; i62 <= toWeekdayIndex + 7; i62++) {
                if (this.weekdays[i62 % 7] && (i62 != toWeekdayIndex || z)) {
                    i4 = i62;
                    // Example: enabled, end 08:00, only today set: i3 becomes 32, and the step
                    // below turns it into 08:00 on the next index, labelled tomorrow.
                    i3 = this.endHour + (this.enabled ? 24 : 0);
                    i5 = this.endMinute;
                    break;
                }
            }
        }
        if (i4 == -1 || i3 == -1 || i5 == -1) {
            return null;
        }
        // an end hour past midnight belongs to the following day
        if (i3 >= 24) {
            i3 %= 24;
            i4++;
        }
        String format = String.format("%1$02d:%2$02d", new Object[]{Integer.valueOf(i3), Integer.valueOf(i5)});
        if (i4 == toWeekdayIndex) {
            format = this.context.getResources().getString(R.string.today) + format;
        } else if (i4 == toWeekdayIndex + 1) {
            format = this.context.getResources().getString(R.string.tomorrow) + format;
        } else if (i4 > toWeekdayIndex + 6) {
            format = this.context.getResources().getString(R.string.next) + getWeekdayName(i4 % 7) + format;
        } else {
            format = getWeekdayName(i4 % 7) + format;
        }
        return format;
    }

    /**
     * Maps Calendar day-of-week constants to Monday-first indices; any other value gives 0.
     */
    private static int toWeekdayIndex(int i) {
        switch (i) {
            case Calendar.MONDAY:
                return 0;
            case Calendar.TUESDAY:
                return 1;
            case Calendar.WEDNESDAY:
                return 2;
            case Calendar.THURSDAY:
                return 3;
            case Calendar.FRIDAY:
                return 4;
            case Calendar.SATURDAY:
                return 5;
            case Calendar.SUNDAY:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * Returns the localized day name for indices 0 to 6, and an empty string for other values.
     */
    private String getWeekdayName(int i) {
        switch (i) {
            case 0:
                return this.context.getResources().getString(R.string.monday);
            case 1:
                return this.context.getResources().getString(R.string.tuesday);
            case 2:
                return this.context.getResources().getString(R.string.wednesday);
            case 3:
                return this.context.getResources().getString(R.string.thursday);
            case 4:
                return this.context.getResources().getString(R.string.friday);
            case 5:
                return this.context.getResources().getString(R.string.saturday);
            case 6:
                return this.context.getResources().getString(R.string.sunday);
            default:
                return "";
        }
    }
}
