/*
 * Drives a five-wheel year/month/day/hour/minute picker that edits either the playback start time
 * or the end time held by PlayBackTimeUtil. The constructor looks up the wheels in the activity,
 * fills them through initWheels, and attaches one scroll listener and one change listener that all
 * five wheels share. When a scroll ends, the day is pulled back into the length of the chosen
 * month, the selected fields are written to the start or end time, and the activity refreshes its
 * labels. While a scroll is in progress, wrap-arounds on the cyclic wheels carry into the next
 * larger unit. loadTime must be called to choose which time is edited and to place the wheels at
 * the stored value.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.ui.component.wheel.NumericWheelAdapter;
import com.elvoro.iVMS.ui.component.wheel.WheelView;
import com.elvoro.iVMS.ui.control.playback.PlaybackChannelListActivity;
import com.elvoro.iVMS.ui.control.util.PlayBackTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Helps setting up the Date & Time Picker Ui */
public final class DateTimePickerControl
{

/**
 * Owning activity, used for view lookup and for updateTimeLabels after each scroll.
 */
PlaybackChannelListActivity activity;
public LinearLayout pickerLayout;

/**
 * Wheel indices: month runs 0 to 11, with 1 meaning February; day runs 0 to 30 for days 1 to 31;
 * hour and minute indices equal their values; the year index points into yearList.
 */
WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
/**
 * Year values shown by yearWheel, aligned index for index with it and filled in initWheels.
 */
List<Integer> yearList;

/**
 * Packed in this order for PlayBackTimeUtil; the month is zero-based like the month wheel index.
 */
int selectedYear = 0, selectedMonth = 0, selectedDay = 0, selectedHour = 0, selectedMinute = 0;

/**
 * Set by loadTime; true sends edits to the start time, false to the end time.
 */
boolean editingStartTime = false;

public DateTimePickerControl(final PlaybackChannelListActivity activity)
{
    this.activity = activity;
    // Views are found in the activity's content, so the activity's layout must already be set
    // before this constructor runs.
    pickerLayout = (LinearLayout) this.activity.findViewById(R.id.date_time_picker_layout);
    yearWheel = (WheelView) this.activity.findViewById(R.id.year_picker_view);
    monthWheel = (WheelView) this.activity.findViewById(R.id.month_picker_view);
    dayWheel = (WheelView) this.activity.findViewById(R.id.day_picker_view);
    hourWheel = (WheelView) this.activity.findViewById(R.id.hour_picker_view);
    minuteWheel = (WheelView) this.activity.findViewById(R.id.minute_picker_view);

    // Runs before any listener is attached, so yearList and the adapters exist before a scroll
    // handler can read them.
    initWheels();

    /* Consume touches on the pickerLayout so they don't reach the views behind it */
    pickerLayout.setOnTouchListener(new View.OnTouchListener()
    {

        @Override
        public boolean onTouch(final View v, final MotionEvent event)
        {
            // Returning true marks every touch on the layout as handled.
            return true;
        }

    });

    /* Add listeners to all wheel views */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener()
    {
        @Override
        public void onScrollStart()
        {
            // 记录正在滑动控件
            scrolling = true;
        }

        /* This event is triggered when wheel view stops scrolling, note slight difference with "onWheelChangedListener" */
        @Override
        public void onScrollEnd(final WheelView wheel)
        {
            // Leap status comes from the year now under the year wheel, so the day clamping below
            // uses the year just chosen or the one already shown.
            leapYear = isLeapYear(yearList.get(yearWheel.getCurrentItem()));

            if (wheel.equals(yearWheel))
            {
                /*
                 * During year wheel adjusting: if Feb. 29th is selected and the newly-selected year is not a leap year,
                 * then change date to Feb. 28th
                 */
                if ((1 == monthWheel.getCurrentItem()) && (!leapYear) && (28 == dayWheel.getCurrentItem()))
                {
                    // Index 28 is the 29th and index 27 the 28th, so 29 February in a non-leap
                    // year becomes 28 February.
                    dayWheel.setCurrentItem(27, true);
                    selectedDay = dayWheel.getCurrentItem() + 1 - 1;
                }

                // Stores the year value taken from yearList, not the wheel index.
                selectedYear = yearList.get(yearWheel.getCurrentItem());
            }
            else if (wheel.equals(monthWheel))
            {
                // A new month can leave a day that month lacks, so the day wheel is pulled back to
                // that month's last day.
                switch (monthWheel.getCurrentItem()) {
                    case 1: // In case of February...
                        if (30 == dayWheel.getCurrentItem())
                        {
                            if (leapYear)
                            {
                                dayWheel.setCurrentItem(28, true);
                                selectedDay = dayWheel.getCurrentItem() + 1 - 2;
                            }
                            else
                            {
                                dayWheel.setCurrentItem(27, true);
                                selectedDay = dayWheel.getCurrentItem() + 1 - 3;
                            }
                        }
                        else if (29 == dayWheel.getCurrentItem())
                        { // if currently at the end of Feb.
                            if (leapYear)
                            {
                                dayWheel.setCurrentItem(28, true);
                                selectedDay = dayWheel.getCurrentItem() + 1 - 1;
                            }
                            else
                            {
                                dayWheel.setCurrentItem(27, true);
                                selectedDay = dayWheel.getCurrentItem() + 1 - 2;
                            }
                        }
                        else if (28 == dayWheel.getCurrentItem())
                        {
                            /*
                             * In case of last day in Feb. and in leap-year
                             */
                            if (leapYear)
                            {
                                selectedDay = dayWheel.getCurrentItem() + 1 - 0;
                            }
                            else
                            {
                                dayWheel.setCurrentItem(27, true);
                                selectedDay = dayWheel.getCurrentItem() + 1 - 1;
                            }
                        }
                        break;
                    // Indices 3, 5, 8 and 10 are April, June, September and November, the 30-day
                    // months; day index 30 (the 31st) moves to 29 (the 30th).
                    case 3:
                    case 5:
                    case 8:
                    case 10:
                        if (30 == dayWheel.getCurrentItem())
                        {
                            dayWheel.setCurrentItem(29, true);
                            selectedDay = dayWheel.getCurrentItem() + 1 - 1;
                        }
                        break;
                    default:
                        break;
                }
                // Stored zero-based, matching the wheel index; loadTime subtracts one from the
                // stored month to get the same form.
                selectedMonth = monthWheel.getCurrentItem();
            }
            else if (wheel.equals(dayWheel))
            {
                // Picking a day past the month's length snaps the wheel back to the month's last
                // day, using the same month and leap-year rules as the month branch.
                if (30 == dayWheel.getCurrentItem())
                {
                    if (1 == monthWheel.getCurrentItem())
                    {
                        /* In case of the 31st day in February */

                        if (leapYear)
                        {
                            dayWheel.setCurrentItem(28, true);
                            selectedDay = dayWheel.getCurrentItem() + 1 - 2;
                        }
                        else
                        {
                            dayWheel.setCurrentItem(27, true);
                            selectedDay = dayWheel.getCurrentItem() + 1 - 3;
                        }
                    }
                    else if (3 == monthWheel.getCurrentItem() || 5 == monthWheel.getCurrentItem() || 8 == monthWheel.getCurrentItem()
                            || 10 == monthWheel.getCurrentItem())
                    {
                        /* In case of the 31st day in April, June, September and November */
                        dayWheel.setCurrentItem(29, true);
                        selectedDay = dayWheel.getCurrentItem() + 1 - 1;
                    }
                    else
                    {
                        /*
                         * In case of the 31st day in January, March, May, July, August, October and December
                         */
                        selectedDay = dayWheel.getCurrentItem() + 1;
                    }
                }
                else if (29 == dayWheel.getCurrentItem())
                {
                    if (1 == monthWheel.getCurrentItem()) // In case of the 30th day in February
                    {
                        if (leapYear)
                        {
                            dayWheel.setCurrentItem(28, true);
                            selectedDay = dayWheel.getCurrentItem() + 1 - 1;
                        }
                        else
                        {
                            dayWheel.setCurrentItem(27, true);
                            selectedDay = dayWheel.getCurrentItem() + 1 - 2;
                        }
                    }
                    else
                    {
                        /*
                         * In case of the 30th day in any other month
                         */
                        selectedDay = dayWheel.getCurrentItem() + 1;
                    }
                }
                else if (28 == dayWheel.getCurrentItem()) // In case of the 29th day
                {
                    if (1 == monthWheel.getCurrentItem())
                    {
                        if (leapYear) // In case of leap year
                        {
                            selectedDay = dayWheel.getCurrentItem() + 1;
                        }
                        else
                        { // In case of non-leap year
                            dayWheel.setCurrentItem(27, true);
                            selectedDay = dayWheel.getCurrentItem() + 1 - 1;
                        }
                    }
                    else
                    { // In case of the 29th day in any other months
                        selectedDay = dayWheel.getCurrentItem() + 1;
                    }
                }
                else
                { // In case of the 1st to 28th days in each month
                    // Days 1 to 28 exist in every month, so the day is the index plus one, e.g.
                    // index 14 gives the 15th.
                    selectedDay = dayWheel.getCurrentItem() + 1;
                }
            }
            else if (wheel.equals(hourWheel))
            {
                // Hour and minute wheels start at 0, so the index is the value itself.
                selectedHour = hourWheel.getCurrentItem();
            }
            else if (wheel.equals(minuteWheel))
            {
                selectedMinute = minuteWheel.getCurrentItem();
            }
            // Reflect the date changes in the player buttons.
            final int selectedTime[] = { selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute };
            // Every scroll end writes all five fields, not only the one whose wheel moved.
            if (editingStartTime)
            {
                PlayBackTimeUtil.setStartTime(selectedTime);
            }
            else
            {
                PlayBackTimeUtil.setEndTime(selectedTime);
            }
            // Runs after PlayBackTimeUtil is updated so the labels show the new time.
            DateTimePickerControl.this.activity.updateTimeLabels();
            // Cleared last so that later programmatic moves of a wheel do not run the carry logic
            // in the change listener.
            scrolling = false;
        }
    };

    // One listener instance serves all wheels and tells them apart by comparing the wheel
    // argument.
    yearWheel.addScrollingListener(scrollListener);
    monthWheel.addScrollingListener(scrollListener);
    dayWheel.addScrollingListener(scrollListener);
    hourWheel.addScrollingListener(scrollListener);
    minuteWheel.addScrollingListener(scrollListener);

    /* Add onWheelChangedListener to all the wheels */
    OnWheelChangedListener changedListener = new OnWheelChangedListener()
    {

        @Override
        public void onChanged(final WheelView wheel, final int oldValue, final int newValue)
        {
            // Changes that happen while scrolling is false, such as those made by loadTime, are
            // ignored here.
            if (scrolling)
            {
                CustomLog.d("DateTimePickerControl", "onWheelChangedListener...oldValue =" + oldValue + ";newValue=" + newValue);
                leapYear = isLeapYear(yearList.get(yearWheel.getCurrentItem()));
                if (wheel.equals(yearWheel))
                {}
                else if (wheel.equals(monthWheel))
                {
                    // Values are compared one-based: index 11 to 0 is December wrapping to
                    // January, which advances the year; the reverse wrap moves the year back one.
                    if (oldValue + 1 == 12 && newValue + 1 == 1)
                    {
                        yearWheel.setCurrentItem(yearWheel.getCurrentItem() + 1); // Increase the year by 1
                    
                        selectedYear = yearList.get(yearWheel.getCurrentItem());
                    }
                    else if (oldValue + 1 == 1 && newValue + 1 == 12)
                    {
                        yearWheel.setCurrentItem(yearWheel.getCurrentItem() - 1); // Decrease the year by 1
                    
                        selectedYear = yearList.get(yearWheel.getCurrentItem());
                    }
                }
                else if (wheel.equals(dayWheel))
                {
                    // A jump from any possible last day (28 to 31) to the 1st counts as passing
                    // into the next month, and the reverse as going back one month.
                    if ((oldValue + 1 == 28 || oldValue + 1 == 29 || oldValue + 1 == 30 || oldValue + 1 == 31) && newValue + 1 == 1)
                    {
                        monthWheel.setCurrentItem(monthWheel.getCurrentItem() + 1);
                    
                        selectedMonth = monthWheel.getCurrentItem();
                    }
                    else if (oldValue + 1 == 1 && (newValue + 1 == 28 || newValue + 1 == 29 || newValue + 1 == 30 || newValue + 1 == 31))
                    {
                        monthWheel.setCurrentItem(monthWheel.getCurrentItem() - 1);
                    
                        selectedMonth = monthWheel.getCurrentItem();
                    }
                }
                else if (wheel.equals(hourWheel))
                {
                    // Rolling from 23 past midnight moves the day forward; the branches below size
                    // the step by whether the current day is the last of its month.
                    if ((oldValue == 23) && (newValue == 0))
                    { // In case of the 23rd to 24th (00:00) Hrs
                        // Month and day are compared one-based here: month index 1 is February and
                        // day index 27 is the 28th.
                        if ((2 == monthWheel.getCurrentItem() + 1) && ((28 == dayWheel.getCurrentItem() + 1)))
                        {
                            // Jump from Feb. 28th of non-leap year to March 1st
                            // Jump from Feb. 28th of leap year to Feb. 29th
                            if (leapYear)
                            {
                                dayWheel.setCurrentItem(dayWheel.getCurrentItem() + 1);
                                selectedDay = dayWheel.getCurrentItem() + 1;
                            }
                            else
                            {
                                dayWheel.setCurrentItem(dayWheel.getCurrentItem() + 4);
                                selectedDay = dayWheel.getCurrentItem() + 1;
                            }
                        }
                        else if ((2 == monthWheel.getCurrentItem() + 1) && (29 == dayWheel.getCurrentItem() + 1))
                        {
                            // Jump from Feb. 29th to March 1st
                            dayWheel.setCurrentItem(dayWheel.getCurrentItem() + 3);
                            selectedDay = dayWheel.getCurrentItem() + 1;
                        }
                        else if ((29 == dayWheel.getCurrentItem()) && (3 == monthWheel.getCurrentItem() || 5 == monthWheel.getCurrentItem()
                                || 8 == monthWheel.getCurrentItem() || 10 == monthWheel.getCurrentItem()))
                        {
                            // Jump from the 30th of a 30-day month to the 1st of the next month
                            dayWheel.setCurrentItem(dayWheel.getCurrentItem() + 2);
                            selectedDay = dayWheel.getCurrentItem() + 1;
                        }
                        else
                        {
                            dayWheel.setCurrentItem(dayWheel.getCurrentItem() + 1);
                            selectedDay = dayWheel.getCurrentItem() + 1;
                        }
                    }
                    else if ((oldValue == 0) && (newValue == 23))
                    { // In case of the 24th (00:00) to 23rd Hrs
                        // Rolling back from 0 to 23 moves the day back; the first-of-month
                        // branches size the step by the previous month's length.
                        if ((3 == monthWheel.getCurrentItem() + 1) && (1 == dayWheel.getCurrentItem() + 1))
                        {
                            // Jump from Mar. 1st of non-leap year to Feb. 28
                            // Jump from Mar. 1st of leap year to Feb. 29
                            if (leapYear)
                            {
                                dayWheel.setCurrentItem(dayWheel.getCurrentItem() - 3);
                                selectedDay = dayWheel.getCurrentItem() + 1;
                            }
                            else
                            {
                                dayWheel.setCurrentItem(dayWheel.getCurrentItem() - 4);
                                selectedDay = dayWheel.getCurrentItem() + 1;
                            }
                        }
                        else if ((0 == dayWheel.getCurrentItem()) && (4 == monthWheel.getCurrentItem() || 6 == monthWheel.getCurrentItem()
                                || 9 == monthWheel.getCurrentItem() || 11 == monthWheel.getCurrentItem()))
                        {
                            // Jump from the 1st to the 30th of the previous 30-day month
                            dayWheel.setCurrentItem(dayWheel.getCurrentItem() - 2);
                            selectedDay = dayWheel.getCurrentItem() + 1;
                        }
                        else
                        {
                            dayWheel.setCurrentItem(dayWheel.getCurrentItem() - 1);
                            selectedDay = dayWheel.getCurrentItem() + 1;
                        }
                    }
                }
                else if (wheel.equals(minuteWheel))
                {
                    // Passing from minute 59 to 0 adds an hour, and from 0 to 59 takes one away.
                    if (oldValue == 59 && newValue == 0)
                    {
                        hourWheel.setCurrentItem(hourWheel.getCurrentItem() + 1);
                        selectedHour = hourWheel.getCurrentItem();
                    }
                    else if (oldValue == 0 && newValue == 59)
                    {
                        hourWheel.setCurrentItem(hourWheel.getCurrentItem() - 1);
                        selectedHour = hourWheel.getCurrentItem();
                    }
                }
            }
        }
    };

    yearWheel.addChangingListener(changedListener);
    monthWheel.addChangingListener(changedListener);
    dayWheel.addChangingListener(changedListener);
    hourWheel.addChangingListener(changedListener);
    minuteWheel.addChangingListener(changedListener);

}

/** Adjust the wheel for the first time use */
private void initWheels()
{

    // The year list is centred on the current calendar year.
    int year = Calendar.getInstance().get(Calendar.YEAR);
    leapYear = isLeapYear(year);

    // A range of 99 with an inclusive upper bound gives 100 years; for 2024 the list runs from
    // 1975 to 2074, and loadTime's search loop relies on this count of 100.
    int yearRange = 99;
    int yearOffset = yearRange / 2;
    int firstYear = year - yearOffset;
    int lastYear = firstYear + yearRange;
    yearList = new ArrayList<Integer>();
    int index = firstYear;
    while (index < lastYear + 1)
    {
        yearList.add(index);
        index++;
    }

    // The year wheel is not made cyclic, unlike the other four, so only month, day, hour and
    // minute can wrap around.
    yearWheel.setAdapter(new NumericWheelAdapter(yearList));
    // Labels read 01 to 12 while the wheel indices run 0 to 11.
    monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
    monthWheel.setCyclic(true);

    // The day wheel always offers 31 entries; shorter months are handled by the clamping in the
    // scroll listener, not by changing this adapter.
    dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
    dayWheel.setCyclic(true);
    hourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
    hourWheel.setCyclic(true);
    minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
    minuteWheel.setCyclic(true);
}

/**
 * Load calendar based with selected time.
 */
public final void loadTime(final boolean playbackMode)
{
    // true selects row 0 of PlayBackTimeUtil's time fields (the start time) and false selects row
    // 1 (the end time).
    this.editingStartTime = playbackMode;
    int[] timeFields;
    if (this.editingStartTime)
    {
        timeFields = PlayBackTimeUtil.getTimeFields()[0];
    }
    else
    {
        timeFields = PlayBackTimeUtil.getTimeFields()[1];
    }

    // Field order is year, one-based month, day, hour, minute.
    selectedYear = timeFields[0];
    selectedMonth = timeFields[1] - 1;
    selectedDay = timeFields[2];
    selectedHour = timeFields[3];
    selectedMinute = timeFields[4];
    int i;
    // Linear search for the stored year; if it lies outside the 100 listed years, the year wheel
    // keeps its current position.
    for (i = 0; i < 100; i++)
    {
        if (yearList.get(i) == selectedYear)
        {
            yearWheel.setCurrentItem(i);
            break;
        }
    }
    monthWheel.setCurrentItem(selectedMonth);
    // The day wheel index is the day minus one, e.g. the 15th is index 14.
    dayWheel.setCurrentItem(selectedDay - 1);
    hourWheel.setCurrentItem(selectedHour);
    minuteWheel.setCurrentItem(selectedMinute);
}

/**
 * Shared by both listeners and recomputed from the year wheel on every scroll end and every
 * carried change; initWheels seeds it from the current year.
 */
boolean leapYear;

/**
 * Gregorian rule: 2000 is a leap year as a multiple of 400, 1900 is not because it is a century,
 * and 2024 is because it is a multiple of 4.
 */
static boolean isLeapYear(final int year)
{
    if ((0 == year % 400) || (0 == year % 4 && 0 != year % 100))
    {
        return true;
    }
    else
    {
        return false;
    }
}

/* Whether a wheel is currently being scrolled */
public boolean scrolling = false;

/* Set whether the picker layout is visible. */
public final void setPickerVisibility(final int visibility)
{
    // Takes a View visibility constant such as View.VISIBLE or View.GONE.
    pickerLayout.setVisibility(visibility);
}
}
