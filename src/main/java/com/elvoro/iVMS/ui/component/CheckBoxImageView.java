/*
 * An ImageView that draws one of three check states. Both constructors start it unchecked (2).
 */
package com.elvoro.iVMS.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvoro.iVMS.R;

/**
 * 三态复选框：0 全选，1 部分选中，2 未选
 */
public class CheckBoxImageView extends ImageView {

    /**
     * Any value other than 0 or 1 is stored as given but drawn as unchecked.
     */
    private int checkBoxType = 2;

    public CheckBoxImageView(Context context) {
        super(context);
        setCheckBoxType(2);
    }

    public CheckBoxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCheckBoxType(2);
    }

    /**
     * A partly checked box shows the checked image at half opacity.
     */
    public void setCheckBoxType(int type) {
        this.checkBoxType = type;
        switch (type) {
            case 0:
                setImageResource(R.mipmap.cloud_checkbox_sel);
                setImageAlpha(255);
                break;
            case 1:
                setImageResource(R.mipmap.cloud_checkbox_sel);
                // 128 out of 255 is about half opacity.
                setImageAlpha(128);
                break;
            // Covers 2 and every unknown value, restoring full opacity after a partly checked
            // state.
            default:
                setImageResource(R.mipmap.cloud_checkbox);
                setImageAlpha(255);
                break;
        }
    }

    public int getCheckBoxType() {
        return checkBoxType;
    }
}
