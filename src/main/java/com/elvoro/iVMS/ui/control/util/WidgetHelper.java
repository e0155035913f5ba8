/*
 * Builds common dialogs and toasts: a wait dialog the user cannot dismiss, centered short toasts
 * given either directly or as an error code resolved through AppErrorManager, and a delete
 * confirmation dialog. The confirmation dialog calls its listener with the device id only when the
 * positive button is pressed.
 */
package com.elvoro.iVMS.ui.control.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import com.elvoro.iVMS.R;

import unnamed.AppErrorManager;
import unnamed.CustomDialog;

public class WidgetHelper {
	
	/**
	 * create wait dialog
	 *
	 */
	public static AlertDialog createWaitDialog(Context context) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		// Neither back nor an outside touch dismisses it, so the caller must dismiss the returned
		// dialog.
		dialog.setCancelable(false);
		// setContentView comes after show() because AlertDialog installs its own content when
		// first shown, which would replace a layout set earlier.
		dialog.show();
		dialog.setContentView(R.layout.wait_dialog_4500);
		return dialog;
	}
	

	public static void showToast(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showToastByCode(Context context, int errorCode) {
		String message = AppErrorManager.getInstance().getErrorMessage(errorCode);
		showToast(context, message);
	}

    public static Dialog createDeleteConfirmDialog(final DeleteConfirmListener listener,
            Context context, final long deviceId) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);

        builder.setTitle(R.string.kPrompt);

        builder.message = context.getResources().getString(R.string.kConformDelete) + "?";
        builder.setPositiveButton(R.string.kConfirm,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // deviceId is captured when the dialog is created, so the listener gets
                        // that id even if the caller's state changes later.
                        listener.onConfirm(deviceId);
                    }
                });

        builder.setNegativeButton(R.string.kCancel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        return builder.create();
    }

    /**
     * Implemented by callers of createDeleteConfirmDialog; onConfirm runs only on the positive
     * button.
     */
    public interface DeleteConfirmListener {
        void onConfirm(long deviceId);
    }
}
