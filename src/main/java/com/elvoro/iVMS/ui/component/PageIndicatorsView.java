/*
 * Shows a centred horizontal row of dot images, one per page, where the selected dot marks the
 * current page. setItemCount grows or trims the row, and setSelectIndex sets which dots are
 * selected. Because the image is a selector drawable, the selected state alone changes how a dot
 * looks. setItemDrawable swaps the image on existing dots and on dots made later.
 * setMultiSelectable decides whether selecting one dot clears the others.
 */
package com.elvoro.iVMS.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvoro.iVMS.R;

/**
 * 页码指示点：一行点，选中页的点处于 selected 状态（点的图片是 selector）
 */
public class PageIndicatorsView extends LinearLayout {

    private int itemDrawable = R.drawable.pageindicators_selector;
    /**
     * When true, setSelectIndex only ever sets dots and never clears them, so selections add up.
     */
    private boolean multiSelectable = false;

    public PageIndicatorsView(Context context) {
        super(context);
        init();
    }

    public PageIndicatorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setItemCount(int count) {
        // A negative count is treated as zero, which removes every dot.
        if (count < 0) {
            count = 0;
        }
        // Dots are removed from the end and added at the end, so the dots that remain keep their
        // selected state.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        // The margin is 3dp on each side; at density 2 that is 6px, so neighbouring dots sit 12px
        // apart.
        int margin = (int) (getResources().getDisplayMetrics().density * 3);
        while (getChildCount() < count) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(itemDrawable);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
    }

    /**
     * Unless multi-selection is on, the other dots are cleared. An index outside the dots only
     * clears.
     */
    public void setSelectIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            if (i == index) {
                getChildAt(i).setSelected(true);
            } else if (!multiSelectable) {
                getChildAt(i).setSelected(false);
            }
        }
    }

    public void setMultiSelectable(boolean multiSelectable) {
        this.multiSelectable = multiSelectable;
    }

    public void setItemDrawable(int resId) {
        itemDrawable = resId;
        // The cast works only while every child is an ImageView, as setItemCount creates them.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(resId);
        }
    }
}
