/*
 * Horizontal scroll view that stores a TimeScrollListener, whose interface declares no methods,
 * and installs a pass-through touch listener. Only the two- and three-argument constructors exist,
 * so instances need an AttributeSet, as in XML inflation.
 */
package com.elvoro.iVMS.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class TimeBarHorizontalScrollView extends HorizontalScrollView {

	private TimeScrollListener timeScrollListener;

	public interface TimeScrollListener {
	}

	public void setTimeScrollBarScrollListener(TimeScrollListener listener) {
		this.timeScrollListener = listener;
	}

	public TimeBarHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initTouchListener();
	}

	public TimeBarHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchListener();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	private void initTouchListener() {
		// Every branch returns false, so each touch event still reaches HorizontalScrollView's own
		// handling and scrolling behaves as usual.
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					return false;
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					return false;
				}
				return false;
			}
		});
	}
}
