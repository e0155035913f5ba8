package com.elvoro.iVMS.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvoro.iVMS.R;

/**
 * This class handles scrolling events for a toolbar layout.
 * It manages the scrolling indicator arrows and controls their opacity based on the scroll position.
 */
public class ToolbarContainer extends RelativeLayout {

    private Toolbar toolbar = null;
    private ImageView arrowLeft;
    private ImageView arrowRight;

    public ToolbarContainer(Context context) {
        super(context);
    }

    public ToolbarContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ToolbarContainer(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Runs once the children are inflated, so the toolbar has its scroll callback before it is
     * first attached or laid out.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    public final void findViews() {
        arrowLeft = (ImageView) findViewById(R.id.base_toolbar_container_arrowleft);
        arrowRight = (ImageView) findViewById(R.id.base_toolbar_container_arrowright);

        toolbar = (Toolbar) findViewById(R.id.base_toolbar);
        toolbar.setOnScrollCallBack(new Toolbar.ScrollCallBack() {
            @Override
            public void onScroll(int i, int j) {
                // Left arrow alpha is i/j of 255, right arrow the rest. For example i=150, j=300
                // gives 127 each. When j is 0 and i is 0, both ratios are NaN and cast to 0, so
                // both arrows become transparent.
                arrowLeft.getBackground().setAlpha((int) (1.0 * i / j * 255));
                arrowRight.getBackground().setAlpha((int) ((1.0 - 1.0 * i / j) * 255));
            }
        });
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ImageView getToolBarLeftControler() {
        return arrowLeft;
    }

    public ImageView getToolBarRightControler() {
        return arrowRight;
    }
}
