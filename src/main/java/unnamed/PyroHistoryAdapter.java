/*
 * Renders one flat list that mixes Calendar day headers and PyroHistoryInfo entries as two row
 * kinds, with every row disabled for taps. getItemViewType tells the list which kind a position
 * is, so getView can reuse a recycled view of the matching layout. Entry times are reparsed from
 * the log's format and shown as time of day only, under the day header that formats the Calendar.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.videogo.pyronix.bean.PyroHistoryInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The event log of an alarm panel in day sections: items holds a Calendar for each day header,
 * followed by that day's entries.
 */
public final class PyroHistoryAdapter extends BaseAdapter {

    private static final int TYPE_SECTION = 0;

    private static final int TYPE_ENTRY = 1;

    private final Context context;

    /** Format of the times in the panel's log. */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    /**
     * Callers replace or fill this directly; a null list counts as empty in getCount.
     */
    public List<Object> items = new ArrayList<Object>();

    public PyroHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both the year and the day of year must match, so day 40 of two different years counts as two
     * different days.
     */
    public static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, TYPE_SECTION and TYPE_ENTRY.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a Calendar counts as an entry and is cast to PyroHistoryInfo in
        // getView, so items may hold only these two types.
        return getItem(position) instanceof Calendar ? TYPE_SECTION : TYPE_ENTRY;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returns false for every position, so neither headers nor entries respond to taps.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof Calendar) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_section, parent, false);
            }
            TextView dayTv = (TextView) convertView.findViewById(R.id.section_tv);
            dayTv.setText(dayFormat.format(((Calendar) item).getTime()));
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pyro_history_item, parent, false);
        }
        TextView timeTv = (TextView) convertView.findViewById(R.id.history_time_tv);
        TextView textTv = (TextView) convertView.findViewById(R.id.history_text_tv);
        TextView userTv = (TextView) convertView.findViewById(R.id.history_user_tv);
        PyroHistoryInfo info = (PyroHistoryInfo) item;
        String time = info.time;
        try {
            // Parses with the US log format, then keeps only the time; "yyyy-MM-dd 08:15:30" shows
            // as "08:15:30", and on a ParseException the raw text stays.
            time = timeFormat.format(dateFormat.parse(info.time));
        } catch (ParseException e) {
            // shown as the log has it
        }
        timeTv.setText(time);
        textTv.setText(info.text);
        // The user line is hidden when empty and made visible again otherwise, because a recycled
        // row may still carry the visibility of an earlier entry.
        if (TextUtils.isEmpty(info.user)) {
            userTv.setVisibility(View.GONE);
        } else {
            userTv.setVisibility(View.VISIBLE);
            userTv.setText(info.user);
        }
        return convertView;
    }
}
