/*
 * Dialog anchored to the bottom of the screen that lets the user choose between two talk types. It
 * reports 0 for the NVR option or 1 for the IPC option to an optional listener and then closes.
 * The constructor sizes the content to the full screen width and a fixed 204 dp height. The three
 * clickable views deliver their clicks to onClick, which acts on the view's id.
 */
package com.hikvision.hikconnect.realplay;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.elvoro.iVMS.ui.control.util.Utils;

/**
 * 预览对讲类型选择对话框
 */

public class TalkTypeDialog extends Dialog implements View.OnClickListener {
    /**
     * This may stay null; clicks then only dismiss the dialog.
     */
    TypeSelectListener listener;

    public TalkTypeDialog(Context context) {
        super(context, R.style.BottomDialog);
        getWindow().setGravity(Gravity.BOTTOM);
        View view = LayoutInflater.from(context).inflate(R.layout.talk_type_dialog, null);
        // The width is read once, in pixels, from the display metrics at construction time.
        setContentView(view, new ViewGroup.LayoutParams(getContext().getResources()
                .getDisplayMetrics().widthPixels, Utils.dpToPx(context, 204.0F)));
        ButterKnife.a(this);
    }

    @Override
    @OnClick({R.id.voicetalk_nvr_layout, R.id.voicetalk_ipc_layout, R.id.voicetalk_cancel_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voicetalk_nvr_layout: {
                if (null != listener) {
                    // The listener is called before dismiss, so it runs while the dialog is still
                    // showing.
                    listener.onTypeSelected(0);
                }
                dismiss();
                break;
            }
            case R.id.voicetalk_ipc_layout: {
                if (null != listener) {
                    listener.onTypeSelected(1);
                }
                dismiss();
                break;
            }

            // The cancel button, and any other id, only dismisses the dialog without calling the
            // listener.
            default:
                dismiss();
                break;
        }
    }

    public interface TypeSelectListener {
        /**
         * @param type 0=NVR,1=IPC
         */
        void onTypeSelected(int type);
    }
}
