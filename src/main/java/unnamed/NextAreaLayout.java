package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.elvoro.iVMS.ui.component.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Two wheels side by side, used by the delay pickers: the first picks from the first-level list,
 * the second from the second-level list. With linkage each first-level entry has its own
 * second-level list; without it the first second-level list serves every entry.
 */
public class NextAreaLayout extends LinearLayout {

    /**
     * The zone delay screen: updateCustomTimeText while the wheels move, onCustomTimeSelected
     * when the pick is confirmed.
     */
    public interface DelayView {
        void updateCustomTimeText(int minute, int second);

        void onCustomTimeSelected(int minute, int second);
    }

    /**
     * The subsystem delay screen: showCustomTime while the wheels move, onTimeSelected when the
     * pick is confirmed.
     */
    public interface OnTimeSelectListener {
        void showCustomTime(int mins, int secs);

        void onTimeSelected(int mins, int secs);
    }

    private final WheelView firstWheel;

    private final WheelView secondWheel;

    private List<?> firstItems = new ArrayList<Object>();

    private List<? extends List<?>> secondItems = new ArrayList<List<?>>();

    private boolean linkage;

    private OnWheelChangedListener changedListener;

    public NextAreaLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        firstWheel = new WheelView(context);
        secondWheel = new WheelView(context);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(firstWheel, params);
        addView(secondWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        firstWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldIndex, int index) {
                if (linkage) {
                    secondWheel.setAdapter(new ListWheelAdapter(secondList(index)));
                }
                notifyChanged(wheel, oldIndex, index);
            }
        });
        secondWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldIndex, int index) {
                notifyChanged(wheel, oldIndex, index);
            }
        });
    }

    final void setData(List<?> first, List<? extends List<?>> second, boolean linkage) {
        this.firstItems = first != null ? first : new ArrayList<Object>();
        this.secondItems = second != null ? second : new ArrayList<List<?>>();
        this.linkage = linkage;
    }

    /**
     * Puts the data on the wheels, both at their first entry.
     */
    final void refresh() {
        firstWheel.setAdapter(new ListWheelAdapter(firstItems));
        firstWheel.setCurrentItem(0);
        secondWheel.setAdapter(new ListWheelAdapter(secondList(firstWheel.getCurrentItem())));
        secondWheel.setCurrentItem(0);
    }

    final void setSelection(int first, int second) {
        firstWheel.setCurrentItem(first);
        secondWheel.setCurrentItem(second);
    }

    final int getFirstIndex() {
        return firstWheel.getCurrentItem();
    }

    final int getSecondIndex() {
        return secondWheel.getCurrentItem();
    }

    final void setOnChangedListener(OnWheelChangedListener listener) {
        this.changedListener = listener;
    }

    private List<?> secondList(int firstIndex) {
        if (secondItems.isEmpty()) {
            return new ArrayList<Object>();
        }
        if (!linkage) {
            return secondItems.get(0);
        }
        return secondItems.get(Math.max(0, Math.min(firstIndex, secondItems.size() - 1)));
    }

    private void notifyChanged(WheelView wheel, int oldIndex, int index) {
        if (changedListener != null) {
            changedListener.onChanged(wheel, oldIndex, index);
        }
    }

    /**
     * Shows the entries of a list by their text.
     */
    private static final class ListWheelAdapter implements WheelAdapter {
        private final List<?> items;

        ListWheelAdapter(List<?> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public String getItem(int index) {
            if (index < 0 || index >= items.size()) {
                return null;
            }
            return String.valueOf(items.get(index));
        }

        @Override
        public int getMaxLength() {
            int max = 0;
            for (Object item : items) {
                max = Math.max(max, String.valueOf(item).length());
            }
            return max;
        }
    }
}
