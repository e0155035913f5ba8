/*
 * Builds a confirmation dialog for deleting images. Its title and message come from string
 * resources, and the message gets a trailing question mark. Confirm calls the caller's
 * listener.onConfirm().
 */
package com.elvoro.iVMS.ui.control.images;

import android.content.Context;
import android.content.DialogInterface;

import com.elvoro.iVMS.R;

import unnamed.ActionListener;
import unnamed.CustomDialog;

public class BuildDeleteImageDialog {

	public static CustomDialog build(Context context, final ActionListener listener) {
    	CustomDialog.DialogBuilder builder =new CustomDialog.DialogBuilder(context);
		builder.title =context.getResources().getString(R.string.kPrompt);
		builder.message =context.getResources().getString(R.string.kConformDelete)+"?";

		builder.setPositiveButton(R.string.kConfirm,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onConfirm();
			}
		});

		// The cancel handler runs no code of its own, so cancelling never reaches the listener.
		builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		return  builder.create();
    }
}
