/*
 * Shows an image-only check box for scan results: setCheckBoxType shows the checked image for type
 * 0 and the unchecked image for any other value, and both constructors start unchecked.
 */
package com.elvoro.iVMS.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvoro.iVMS.R;

/**
 * 扫描结果的选择框：0 选中，1 未选中
 */
public class ScanRusultCheckBox extends ImageView {

    public ScanRusultCheckBox(Context context) {
        super(context);
        setCheckBoxType(1);
    }

    public ScanRusultCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCheckBoxType(1);
    }

    public void setCheckBoxType(int type) {
        setImageResource(type == 0 ? R.mipmap.cloud_checkbox_sel : R.mipmap.cloud_checkbox);
    }
}
