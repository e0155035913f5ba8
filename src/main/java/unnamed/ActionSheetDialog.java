/*
 * Builds and shows a dialog that lists action labels, reports the picked index to an optional
 * listener and offers a cancel button. The dialog's window is moved to the bottom of the screen
 * before it is shown.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;

/**
 * A list of actions that slides up from the bottom of the screen, with a cancel button.
 */
public final class ActionSheetDialog {

    public interface ActionSheetListener {
        /** The action at this index was picked. */
        void onClick(int index);
    }

    /**
     * The constructor is private, so no instance can be made outside this class and it is used
     * only through show.
     */
    private ActionSheetDialog() {
    }

    public static Dialog show(Context context, String[] items, final ActionSheetListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any pick closes the sheet before the listener hears the index; with a
                        // null listener, a pick only closes it.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(which);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        Window window = dialog.getWindow();
        // getWindow can return null, so gravity is set only when a window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        dialog.show();
        return dialog;
    }
}
