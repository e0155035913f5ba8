/*
 * GridView that lays out all of its rows instead of scrolling, for use inside a scrolling parent.
 */
package com.hikvision.hikconnect.cameralist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView{
    
    public NoScrollGridView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // AT_MOST with a very large size lets the grid take its full content height; shifting by 2
        // keeps the size within the bits a measure spec reserves for it.
        heightMeasureSpec =
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
