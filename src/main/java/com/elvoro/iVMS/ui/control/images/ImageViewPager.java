/*
 * A ViewPager subclass with no behaviour of its own: both constructors only pass through, one for
 * code and one for inflating from layout XML.
 */
package com.elvoro.iVMS.ui.control.images;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片浏览的 ViewPager：页上显示的可点控件（播放）自己接住点按，横滑仍由 ViewPager 截下翻页；其余触摸交给它的 OnTouchListener（浏览界面自己决定缩放、拖动图片还是翻页）
 */
public class ImageViewPager extends ViewPager {

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
