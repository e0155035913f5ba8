/*
 * Expandable list with a pull-to-refresh header. dispatchTouchEvent drives a state machine (DONE,
 * PULL_REFRESH, RELEASE_REFRESH, REFRESHING) from the vertical drag distance. updateHeader then
 * redraws the header before the list handles the event normally. onScroll records the first
 * visible item, so a drag counts only while the list is at its top. The header sits above the
 * rows, hidden by a negative top padding equal to its height, and pulling shrinks that padding by
 * a third of the drag.
 */
package com.elvoro.iVMS.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.NetStatusUtil;

public class ChannelExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener{

    /**
     * Gets onRefresh when a pull is released past the threshold and onReset when a gesture ends in
     * DONE; releasing a pull with no callback set throws inside dispatchTouchEvent.
     */
    private RefreshCallback refreshCallback;

    private LinearLayout headerLayout;
    private ImageView arrowImage;
    private ImageView progressImage;
    private TextView infoText;

    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;
    private RotateAnimation loadingAnimation;

    private int headerHeight;
    /**
     * Public because nothing in this class moves the status out of REFRESHING; outside code has to
     * set it and call updateHeader to end a refresh.
     */
    public int headerStatus = HEADER_VIEW_STATUS.DONE;
    /**
     * Status drawn by the previous updateHeader call, used so the arrow flips only on a change
     * between PULL_REFRESH and RELEASE_REFRESH, not on every move event.
     */
    private int lastHeaderStatus = HEADER_VIEW_STATUS.DONE;

    private int firstVisibleItem = 0;
    private int touchStartY;
    private boolean dragging = false;

    public interface RefreshCallback {
        public void onRefresh();
        public void onReset();
    }

    public final static class HEADER_VIEW_STATUS {
        public final static int PULL_REFRESH = 1;
        public final static int RELEASE_REFRESH = 2;
        public final static int REFRESHING = 3;
        public final static int DONE = 4;
    }
    
    public ChannelExpandableListView(Context context) {
        super(context);

        initHeader();
    }

    public ChannelExpandableListView(Context context, AttributeSet attrs){
        super(context, attrs);
        initHeader();
    }

    public ChannelExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    public void setOnRefreshCallback(RefreshCallback cb) {
        refreshCallback = cb;
    }


    /**
     * Builds the arrow flips (180 degrees about the image centre, 300 ms, held at the end angle by
     * fillAfter) and an endless one-second linear spin for the progress image, then inflates,
     * measures and adds the header. The list is its own scroll listener, which keeps
     * firstVisibleItem current.
     */
    private void initHeader() {
        flipUpAnimation = new RotateAnimation(0.0f,180.0f, RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
        flipUpAnimation.setDuration(300L);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(180.0f,0.0f,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
        flipDownAnimation.setDuration(300L);
        flipDownAnimation.setFillAfter(true);

        loadingAnimation = new RotateAnimation(0.0f, 359.0f, RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
        loadingAnimation.setDuration(1000L);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setRepeatCount(RotateAnimation.INFINITE);
        loadingAnimation.setFillAfter(true);
        loadingAnimation.setFillBefore(true);

        setOnScrollListener(this);
        headerLayout = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.camera_list_header,null);
        arrowImage = (ImageView)headerLayout.findViewById(R.id.channel_header_arrow_imageview);
        progressImage = (ImageView)headerLayout.findViewById(R.id.channel_header_progressbar);
        infoText = (TextView)headerLayout.findViewById(R.id.channel_header_info1_textview);

        // The header is not laid out yet, so it is measured by hand; a top padding of minus its
        // height then pushes it fully out of view.
        measureView(headerLayout);
        headerHeight = headerLayout.getMeasuredHeight();
        headerLayout.setPadding(0,(-1)*headerHeight,0,0);

        this.addHeaderView(headerLayout);
    }

    /**
     * Width comes from the layout width with no parent constraint; height is exact when a positive
     * height is set and unconstrained otherwise, giving the wrap-content height. Missing params
     * count as match-parent width and wrap-content height.
     */
    private void measureView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null)
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        int widthMeasureSpec = ViewGroup.getChildMeasureSpec(0,0,p.width);
        int heightMeasureSpec;
        int tmpHeight = p.height;
        heightMeasureSpec = tmpHeight > 0 ? MeasureSpec.makeMeasureSpec(tmpHeight, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);

        v.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(final AbsListView arg0, final int arg1) {

    }

    /**
     * Runs the state machine on every event, redraws the header, then always passes the event to
     * the list so scrolling and clicks still work. Any exception, including the missing-callback
     * one, is printed and swallowed; it jumps past updateHeader, so that event does not redraw the
     * header.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
       try {
           switch (event.getAction())
           {
               case MotionEvent.ACTION_DOWN:
                   // A drag starts only when the list is at its top; otherwise the touch is plain
                   // scrolling.
                   if ((firstVisibleItem == 0) && (!dragging)){
                       dragging = true;
                       touchStartY = (int)event.getY(0);
                   }
                   break;

               case MotionEvent.ACTION_MOVE:
                   int curTouchY = (int)event.getY(0);
                   // Also starts a drag when the list reaches its top mid-gesture, measuring from
                   // that point so the header does not jump by the distance already scrolled.
                   if ((firstVisibleItem == 0) && (!dragging)) {
                       dragging = true;
                       touchStartY = curTouchY;
                   }

                   int moveDistance = curTouchY - touchStartY;

                   // The threshold is a pull of three times the header height: with a 60 px
                   // header, 180 px of travel reaches RELEASE_REFRESH, and dropping below that
                   // returns to PULL_REFRESH. Moving above the start point returns to DONE, and
                   // REFRESHING ignores moves.
                   if ((headerStatus != HEADER_VIEW_STATUS.REFRESHING) && dragging) {
                       switch (headerStatus) {
                           case HEADER_VIEW_STATUS.PULL_REFRESH:
                               if (moveDistance < 0) {
                                   headerStatus = HEADER_VIEW_STATUS.DONE;
                               }
                               else if (((float)moveDistance) / 3.0f >= headerHeight) {
                                   headerStatus = HEADER_VIEW_STATUS.RELEASE_REFRESH;
                               }
                               break;

                           case HEADER_VIEW_STATUS.RELEASE_REFRESH:
                               if (moveDistance < 0) {
                                   headerStatus = HEADER_VIEW_STATUS.DONE;
                               }
                               else if (((float)moveDistance) / 3.0f < headerHeight) {
                                   headerStatus = HEADER_VIEW_STATUS.PULL_REFRESH;
                               }
                               break;

                           case HEADER_VIEW_STATUS.DONE:
                               if (moveDistance > 0) {
                                   headerStatus = HEADER_VIEW_STATUS.PULL_REFRESH;
                               }
                               break;
                       }
                   }
                   break;

               case MotionEvent.ACTION_UP:
                   // A short pull is dropped; a pull past the threshold starts refreshing only
                   // with a callback set and the network connected, and otherwise the header just
                   // closes.
                   if (headerStatus != HEADER_VIEW_STATUS.REFRESHING) {
                       switch (headerStatus) {
                           case HEADER_VIEW_STATUS.PULL_REFRESH:
                               headerStatus = HEADER_VIEW_STATUS.DONE;
                               break;

                           case HEADER_VIEW_STATUS.RELEASE_REFRESH:
                               if (refreshCallback == null) {
                                   headerStatus = HEADER_VIEW_STATUS.DONE;
                                   throw new Exception("没有设置回调  (ChannelListViewCallback is NULL)");
                               }
                               if (!NetStatusUtil.isNetworkConnected()) {
                                   headerStatus = HEADER_VIEW_STATUS.DONE;
                                   break;
                               }
                               headerStatus = HEADER_VIEW_STATUS.REFRESHING;
                               refreshCallback.onRefresh();
                               break;

                           default:
                               break;
                       }
                   }
                   // Also fires after a plain tap or scroll, since those leave the status at DONE.
                   if ((headerStatus == HEADER_VIEW_STATUS.DONE) && (refreshCallback != null)) {
                       refreshCallback.onReset();
                   }

                   dragging = false;
                   break;

               case MotionEvent.ACTION_CANCEL:
                   if (headerStatus != HEADER_VIEW_STATUS.REFRESHING) {
                       headerStatus = HEADER_VIEW_STATUS.DONE;
                       if (refreshCallback != null) {
                           refreshCallback.onReset();
                       }
                   }
                   dragging = false;
                   break;
           }

           // After UP or CANCEL the status is DONE or REFRESHING, and neither uses the distance,
           // so a stale start point does no harm here.
           updateHeader((int)event.getY(0) - touchStartY);
       }
       catch (Exception e) {
           e.printStackTrace();
       }

        return super.dispatchTouchEvent(event);
    }

    public final synchronized void updateHeader(int moveDistance) {
        headerLayout.setVisibility(View.VISIBLE);

        switch (headerStatus) {
            case HEADER_VIEW_STATUS.REFRESHING:
                arrowImage.setVisibility(View.INVISIBLE);
                progressImage.setVisibility(View.VISIBLE);
                infoText.setText(R.string.kRefreshing);
                arrowImage.clearAnimation();
                headerLayout.setPadding(0, 0, 0, 0);
                progressImage.clearAnimation();
                progressImage.startAnimation(loadingAnimation);
                break;

            case HEADER_VIEW_STATUS.RELEASE_REFRESH:
                arrowImage.setVisibility(View.VISIBLE);
                progressImage.setVisibility(View.INVISIBLE);
                infoText.setText(R.string.kReleaseRefresh);
                // Padding is minus the height plus a third of the drag: a 60 px header with a 90
                // px drag gives -30, half showing; at 180 px it reaches 0.
                headerLayout.setPadding(0,(int)((-1)*headerHeight + ((float)moveDistance) / 3.0f), 0, 0);

                if (HEADER_VIEW_STATUS.PULL_REFRESH == lastHeaderStatus) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(flipUpAnimation);
                }
                break;

            case HEADER_VIEW_STATUS.PULL_REFRESH:
                arrowImage.setVisibility(View.VISIBLE);
                progressImage.setVisibility(View.INVISIBLE);
                infoText.setText(R.string.kPullDownRefresh);
                headerLayout.setPadding(0, (int)((-1) * headerHeight + ((float)moveDistance / 3.0f)), 0, 0);

                if (HEADER_VIEW_STATUS.RELEASE_REFRESH == lastHeaderStatus) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(flipDownAnimation);
                }
                break;

            case HEADER_VIEW_STATUS.DONE:
                arrowImage.setVisibility(View.VISIBLE);
                progressImage.setVisibility(View.INVISIBLE);
                progressImage.clearAnimation();
                arrowImage.clearAnimation();
                // Hidden by both the full negative padding and GONE; the next call makes it
                // visible again at its start.
                headerLayout.setPadding(0,(-1)*headerHeight,0 , 0);
                headerLayout.setVisibility(View.GONE);
                break;
        }

        lastHeaderStatus = headerStatus;
    }
}
