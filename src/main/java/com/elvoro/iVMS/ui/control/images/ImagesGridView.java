/*
 * A GridView whose measured height covers every row, so all items show without it scrolling.
 */
package com.elvoro.iVMS.ui.control.images;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 列表项中的缩略图网格：不滚动，高度容纳全部行
 */
public class ImagesGridView extends GridView {

    public ImagesGridView(Context context) {
        super(context);
    }

    public ImagesGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge bound makes GridView total every row; the >> 2 keeps the size clear
        // of the two mode bits.
        int expanded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expanded);
    }
}
