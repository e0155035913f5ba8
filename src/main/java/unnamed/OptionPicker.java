package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elvoro.iVMS.ui.component.wheel.WheelView;
import com.hikvision.hikconnect.R;

import java.util.List;

/**
 * Dialog with two linked wheels (minutes and seconds on the zone delay screen). While the wheels
 * move, listener hears updateCustomTimeText; the confirm button reports onCustomTimeSelected.
 * Closing without confirming tells the Listener set with setListener to redraw from its data.
 */
public class OptionPicker<T> {

    public interface Listener {
        void onPickerCancelled();
    }

    public NextAreaLayout.DelayView listener;

    private Listener refreshListener;

    private final NextAreaLayout wheels;

    private final AlertDialog dialog;

    public OptionPicker(Context context) {
        wheels = new NextAreaLayout(context);
        wheels.setOnChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldIndex, int index) {
                if (listener != null) {
                    listener.updateCustomTimeText(wheels.getFirstIndex(), wheels.getSecondIndex());
                }
            }
        });
        dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCustomTimeSelected(wheels.getFirstIndex(), wheels.getSecondIndex());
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
    public void setOptions(List<T> first, List<? extends List<T>> second, boolean linkage) {
        wheels.setData(first, second, linkage);
    }

    public void setListener(Listener listener) {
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
