package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elvoro.iVMS.ui.component.wheel.WheelView;
import com.hikvision.hikconnect.R;

import java.util.List;

/**
 * Dialog with two linked wheels (minutes and seconds on the subsystem delay screen). While the wheels
 * move, listener hears showCustomTime; the confirm button reports onTimeSelected.
 * Closing without confirming tells the OnDataUpdateListener to redraw from its data.
 */
public class ValuePicker<T> {

    public interface OnDataUpdateListener {
        void onPickerCancelled();
    }

    public NextAreaLayout.OnTimeSelectListener listener;

    private OnDataUpdateListener refreshListener;

    private final NextAreaLayout wheels;

    private final AlertDialog dialog;

    public ValuePicker(Context context) {
        wheels = new NextAreaLayout(context);
        wheels.setOnChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldIndex, int index) {
                if (listener != null) {
                    listener.showCustomTime(wheels.getFirstIndex(), wheels.getSecondIndex());
                }
            }
        });
        dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onTimeSelected(wheels.getFirstIndex(), wheels.getSecondIndex());
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (refreshListener != null) {
                            refreshListener.onPickerCancelled();
                        }
                    }
                })
                .create();
    }

    /**
     * linkage true: each first-level entry has its own second-level list; false: the first
     * second-level list is used for every entry.
     */
    public void setData(List<T> first, List<? extends List<T>> second, boolean linkage) {
        wheels.setData(first, second, linkage);
    }

    public void setOnDataUpdateListener(OnDataUpdateListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Puts the options on the wheels.
     */
    public void refresh() {
        wheels.refresh();
    }

    public void setSelection(int first, int second) {
        wheels.setSelection(first, second);
    }

    public void show() {
        dialog.show();
    }
}
