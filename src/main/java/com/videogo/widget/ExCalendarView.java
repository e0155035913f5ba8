/*
 * The constructor builds a header row, a week-day row and a seven-column grid, then calls setDate
 * for the current time. Three pieces of state drive the grid: month, selected and markedDays.
 * DayAdapter reads them for each cell, and every change ends with notifyDataSetChanged. dayAt and
 * getWeekRow use the same Sunday-based offset of the month's first day, so
 * markedDays[getWeekRow(d)][weekday] is the cell at position / 7, position % 7. Marks for a new
 * month must be written after showMonth replaces the array, e.g. from onMonthChanged, followed by
 * a refresh of adapter.
 */
package com.videogo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month calendar: a header with the month and buttons to the previous and next month, the week
 * day names, and a grid of six weeks starting on Sunday. markedDays[row][column] marks days (e.g.
 * days with recordings), the row being the week of the month (getWeekRow) and the column the week
 * day (Sunday 0); the marks are cleared when the month changes. Tapping a day of the month selects
 * it; months are zero-based, as in Calendar.
 */
public class ExCalendarView extends LinearLayout {

    /**
     * Fires after a tap on a day of the shown month, with the month zero-based.
     */
    public interface OnDateChangeListener {
        void onDateSelected(int year, int month, int day);
    }

    /**
     * Fires only from the previous and next buttons, after the marks are cleared and the grid
     * redrawn; setDate does not fire it.
     */
    public interface OnMonthChangeListener {
        void onMonthChanged(int year, int month);
    }

    /**
     * Six rows fit every month: a 31-day month starting on Saturday needs 6 + 31 = 37 cells, more
     * than 35.
     */
    private static final int ROWS = 6;

    /**
     * Replaced, not cleared, by showMonth, so a reference to the old array held elsewhere stops
     * affecting the grid.
     */
    public boolean[][] markedDays = new boolean[ROWS][7];
    public final BaseAdapter adapter = new DayAdapter();

    /** First day of the month shown. */
    private final Calendar month = Calendar.getInstance();
    /**
     * May lie in another month than the one shown; a cell is highlighted only when year, month and
     * day all match.
     */
    private final Calendar selected = Calendar.getInstance();
    private final TextView monthText;
    private OnDateChangeListener dateChangeListener;
    private OnMonthChangeListener monthChangeListener;

    public ExCalendarView(Context context) {
        this(context, null);
    }

    public ExCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        monthText = new TextView(context);
        monthText.setGravity(Gravity.CENTER);
        monthText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        header.addView(previous, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header.addView(monthText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekDays = new LinearLayout(context);
        weekDays.setOrientation(HORIZONTAL);
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        // Calendar.SUNDAY to SATURDAY index the array from getShortWeekdays directly.
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(names[i]);
            weekDays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells before the first or after the last day give 0 and ignore the tap.
                int day = dayAt(position);
                if (day > 0) {
                    // Only the date fields change; the time of day from setDate stays.
                    selected.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day);
                    adapter.notifyDataSetChanged();
                    if (dateChangeListener != null) {
                        dateChangeListener.onDateSelected(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day);
                    }
                }
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // No listener is set yet, so nothing fires here.
        setDate(System.currentTimeMillis());
    }

    /**
     * Shows the month of the date, with the date selected.
     */
    public void setDate(long millis) {
        selected.setTimeInMillis(millis);
        month.setTimeInMillis(millis);
        // Day 1 makes DAY_OF_WEEK give the weekday of the first day for dayAt. It also keeps
        // month.add from clamping, as a 31st plus one month would.
        month.set(Calendar.DAY_OF_MONTH, 1);
        showMonth();
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.dateChangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    /**
     * The week row of the day in the grid of its month.
     */
    public int getWeekRow(Calendar day) {
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // E.g. a month starting on Wednesday (DAY_OF_WEEK 4) gives offset 3; day 10 gives (3 + 9)
        // / 7 = 1, the second row.
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        return (offset + day.get(Calendar.DAY_OF_MONTH) - 1) / 7;
    }

    private void changeMonth(int delta) {
        // Calendar carries the year, e.g. December plus 1 gives January of the next year.
        month.add(Calendar.MONTH, delta);
        showMonth();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChanged(month.get(Calendar.YEAR), month.get(Calendar.MONTH));
        }
    }

    private void showMonth() {
        // A fresh array, so marks of the previous month never show in the new one.
        markedDays = new boolean[ROWS][7];
        monthText.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(month.getTime()));
        adapter.notifyDataSetChanged();
    }

    /**
     * The day of the month in the grid cell, or 0 for a cell outside the month.
     */
    private int dayAt(int position) {
        // E.g. offset 3: positions 0 to 2 give days of 0 or less, so 0, and position 3 gives day
        // 1.
        int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int day = position - offset + 1;
        // getActualMaximum gives the shown month's own length, 28 to 31, so the trailing cells are
        // empty.
        return day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH) ? day : 0;
    }

    private final class DayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The grid always has 42 cells; cells outside the month get empty text.
            return ROWS * 7;
        }

        @Override
        public Object getItem(int position) {
            return dayAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell keeps the previous day's look, so every property below is set for
            // each cell.
            TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setMinHeight(Math.round(40 * getResources().getDisplayMetrics().density));
            int day = dayAt(position);
            // A mark on a cell outside the month is ignored.
            boolean marked = day > 0 && markedDays[position / 7][position % 7];
            boolean isSelected = day > 0 && selected.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                    && selected.get(Calendar.MONTH) == month.get(Calendar.MONTH)
                    && selected.get(Calendar.DAY_OF_MONTH) == day;
            cell.setText(day > 0 ? String.valueOf(day) : "");
            cell.setTextColor(isSelected ? Color.WHITE : marked ? Color.rgb(0x1e, 0x88, 0xe5) : Color.DKGRAY);
            cell.setBackgroundColor(isSelected ? Color.rgb(0x1e, 0x88, 0xe5) : Color.TRANSPARENT);
            // A marked day is underlined.
            cell.setPaintFlags(marked ? cell.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG
                    : cell.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            return cell;
        }
    }
}
