package com.elvoro.iVMS.ui.control.images;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览的 ViewPager：所有触摸都交给它的 OnTouchListener（浏览界面自己决定缩放、拖动图片还是翻页）
 */
public class ImageViewPager extends ViewPager {

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pages do not get touches; the pager's touch listener passes them on to paging when the
     * picture does not take them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
