/*
 * Draws a selection frame around a LinearLayout: two 2-pixel stroked rectangles, one on the view
 * bounds and one inset by 2 pixels. They take the replaced color, else the selected color, else
 * transparent. Callers change these states through the two setters, which trigger a redraw, and
 * can watch selection changes through a listener.
 */
package com.elvoro.iVMS.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elvoro.iVMS.R;

public class WindowLinearLayout extends LinearLayout{

    private int measuredWidth;
    private int measuredHeight;
    public boolean selected = false;
    private boolean replaced = false;
    
    public WindowLinearLayout(Context context) {
        super(context);
    }

    public WindowLinearLayout( Context context, AttributeSet attrs ) {
        super(context, attrs);
    }
    
    /**
     * Notifies the listener and redraws on every call, even when the value is unchanged, unlike
     * setViewReplaced.
     */
    public void setViewSelected(boolean selected){
        this.selected = selected;
        if(onViewSelectedListener != null){
        	onViewSelectedListener.onSelectedChanged(selected);
        }
        invalidate();
    }
    
    @Override
    protected void onDraw( Canvas canvas ) {
        super.onDraw(canvas);
        
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // Sizes are read at draw time so the frame follows the latest layout; a zero width or
        // height skips drawing entirely.
        Paint paint = new Paint();
        if(measuredWidth > 0 && measuredHeight > 0){
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            // Replaced wins over selected: with both true the swapped color is used.
            if(replaced){
                paint.setColor( getResources().getColor(R.color.window_frame_swaped_color) );
            }else if(selected){
                paint.setColor( getResources().getColor(R.color.window_frame_selected_color) );
            }else{
                paint.setColor(Color.TRANSPARENT);
            }
            paint.setAntiAlias(true);
            canvas.drawRoundRect(
            		new RectF(0, 0, measuredWidth, measuredHeight), 
            		0, 0, paint
            );
            canvas.drawRoundRect(
                    new RectF(2, 2, measuredWidth - 2, measuredHeight - 2), 
                    0, 0, paint
            );
        }
        
    }
    
    private SelectionListener onViewSelectedListener;
    
    public interface SelectionListener{
    	/**
    	 * when view selected status changed.
    	 * @param selected
    	 */
        void onSelectedChanged(boolean selected);
    }
    
    /**
     * set on selection changed listener.
     * @param listener
     */
    public void setOnViewSelectedListener(SelectionListener listener){
        this.onViewSelectedListener = listener;
    }
    
    /**
     * set view replace indication 
     * @param replaced
     */
    public void setViewReplaced(boolean replaced) {
        // Redraws only on an actual change, so repeated calls with the same value cost nothing.
        if(this.replaced != replaced){
            this.replaced = replaced;
            invalidate();
        }
    }
}
