/*
 * Builds a titleless dialog in code: a vertical LinearLayout holding the picture, scaled to the
 * width, and a share button. The button inserts the bitmap into the MediaStore image collection.
 * Only if that returns a URI does it send an image/jpeg ACTION_SEND through a chooser. The dialog
 * is dismissed either way.
 */
package com.hikvision.hikconnect.open;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hikvision.hikconnect.R;

/**
 * Bottom sheet for sharing a picture: the picture and a button that hands it to the apps that
 * share images. Its content spans the screen width; the screen that shows it widens it again after
 * a rotation.
 */
public class ShareDialog extends Dialog {
    public LinearLayout contentView;

    public ShareDialog(final Context context, final Bitmap picture) {
        super(context);
        // The no-title feature has to be requested before any content is set, or Dialog rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        ImageView pictureView = new ImageView(context);
        pictureView.setAdjustViewBounds(true);
        pictureView.setImageBitmap(picture);
        contentView.addView(pictureView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button shareButton = new Button(context);
        shareButton.setText(R.string.share_picture);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), picture, null, null);
                // insertImage returns null when the store write fails. In that case nothing is
                // shared and the dialog just closes.
                if (uri != null) {
                    Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
                    context.startActivity(Intent.createChooser(send, context.getString(R.string.share_picture)));
                }
                dismiss();
            }
        });
        contentView.addView(shareButton);
        // The width is fixed to the display width in pixels at build time, e.g. 1080 px on a
        // 1080-pixel-wide screen, rather than MATCH_PARENT.
        setContentView(contentView, new ViewGroup.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            // Gravity BOTTOM pins the dialog to the lower edge of the screen.
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
