/*
 * Connects DelayTimeSelectActivity to its inflated layout. bind looks up the seven views the
 * screen shows and stores them in the activity's fields, then attaches a click listener to each of
 * the five option rows. All five listeners forward to the same activity onClick, which tells the
 * rows apart by view id. Each listener is a DebouncingOnClickListener, so a burst of quick taps
 * reaches doClick only once.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;
import com.videogo.widget.TitleBar;

import unnamed.ButterKnifeLogger;

/**
 * T names the activity type this binder serves, but bind itself casts its target to
 * DelayTimeSelectActivity regardless of T.
 */
public class DelayTimeSelectActivity$$ViewBinder<T extends DelayTimeSelectActivity> implements ButterKnife.ViewBinder
{
    
    /**
     * o is the activity whose fields are filled and o2 is the root searched for views.
     * findRequiredView fails with an error naming the field or method when an id is absent, so
     * every id used here must exist in the layout.
     */
    @Override
    public final void bind(final ButterKnife.Finder finder, final Object o, final Object o2) {
        final DelayTimeSelectActivity delayTimeSelectActivity = (DelayTimeSelectActivity)o;
        // The quoted description only feeds the error message. castView checks the found view
        // against the field's type, so a layout that puts a different widget type under this id
        // fails here rather than later.
        delayTimeSelectActivity.mCustomTimeTv = (TextView)finder.castView((View)finder.findRequiredView(o2, R.id.custom_time_tv, "field 'mCustomTimeTv'"), R.id.custom_time_tv, "field 'mCustomTimeTv'");
        delayTimeSelectActivity.mTitleBar = (TitleBar)finder.castView((View)finder.findRequiredView(o2, R.id.title, "field 'mTitleBar'"), R.id.title, "field 'mTitleBar'");
        delayTimeSelectActivity.mFifteenIv = (ImageView)finder.castView((View)finder.findRequiredView(o2, R.id.fifteen_iv, "field 'mFifteenIv'"), R.id.fifteen_iv, "field 'mFifteenIv'");
        delayTimeSelectActivity.mThirtyIv = (ImageView)finder.castView((View)finder.findRequiredView(o2, R.id.thirty_iv, "field 'mThirtyIv'"), R.id.thirty_iv, "field 'mThirtyIv'");
        delayTimeSelectActivity.mFortyFiveIv = (ImageView)finder.castView((View)finder.findRequiredView(o2, R.id.forty_five_iv, "field 'mFortyFiveIv'"), R.id.forty_five_iv, "field 'mFortyFiveIv'");
        delayTimeSelectActivity.mSixtyIv = (ImageView)finder.castView((View)finder.findRequiredView(o2, R.id.sixty_iv, "field 'mSixtyIv'"), R.id.sixty_iv, "field 'mSixtyIv'");
        delayTimeSelectActivity.mCustomIv = (ImageView)finder.castView((View)finder.findRequiredView(o2, R.id.custom_iv, "field 'mCustomIv'"), R.id.custom_iv, "field 'mCustomIv'");
        ((View)finder.findRequiredView(o2, R.id.fifteen_layout, "method 'onClick'")).setOnClickListener(new FifteenLayoutClickListener(this, delayTimeSelectActivity));
        ((View)finder.findRequiredView(o2, R.id.thirty_layout, "method 'onClick'")).setOnClickListener(new ThirtyLayoutClickListener(this, delayTimeSelectActivity));
        ((View)finder.findRequiredView(o2, R.id.forty_five_layout, "method 'onClick'")).setOnClickListener(new FortyFiveLayoutClickListener(this, delayTimeSelectActivity));
        ((View)finder.findRequiredView(o2, R.id.sixty_layout, "method 'onClick'")).setOnClickListener(new SixtyLayoutClickListener(this, delayTimeSelectActivity));
        ((View)finder.findRequiredView(o2, R.id.custom_layout, "method 'onClick'")).setOnClickListener(new CustomLayoutClickListener(this, delayTimeSelectActivity));
    }

    /**
     * Handles the 15-second row. The five listener classes differ only in their names: each keeps
     * the activity and passes the tapped view on unchanged.
     */
    static final class FifteenLayoutClickListener extends DebouncingOnClickListener
    {
        final DelayTimeSelectActivity$$ViewBinder binder;
        final DelayTimeSelectActivity            activity;
    
    
        FifteenLayoutClickListener(final DelayTimeSelectActivity$$ViewBinder delayTimeSelectActivity$$ViewBinder, final DelayTimeSelectActivity activity) {
            super();
            this.binder = delayTimeSelectActivity$$ViewBinder;
            this.activity = activity;
        }
    
        /**
         * Invoked by DebouncingOnClickListener once a click passes its debounce check, not on
         * every raw tap.
         */
        @Override
        public final void doClick(final View view) {
            if (ButterKnife.a != null) {
                final ButterKnifeLogger logger = ButterKnife.a;
            }
            // Passing the original view keeps its id intact, so the switch in onClick can choose
            // the 15-second branch.
            this.activity.onClick(view);
        }
    }

    /**
     * Handles the 30-second row and forwards the click exactly as the 15-second listener does.
     */
    static final class ThirtyLayoutClickListener extends DebouncingOnClickListener
    {
        final DelayTimeSelectActivity$$ViewBinder binder;
        final DelayTimeSelectActivity            activity;
    
    
        ThirtyLayoutClickListener(final DelayTimeSelectActivity$$ViewBinder delayTimeSelectActivity$$ViewBinder, final DelayTimeSelectActivity activity) {
            super();
            this.binder = delayTimeSelectActivity$$ViewBinder;
            this.activity = activity;
        }
    
        @Override
        public final void doClick(final View view) {
            if (ButterKnife.a != null) {
                final ButterKnifeLogger logger = ButterKnife.a;
            }
            this.activity.onClick(view);
        }
    }

    /**
     * Handles the 45-second row and forwards the click unchanged to the activity.
     */
    static final class FortyFiveLayoutClickListener extends DebouncingOnClickListener
    {
        final DelayTimeSelectActivity$$ViewBinder binder;
        final DelayTimeSelectActivity            activity;
    
    
        FortyFiveLayoutClickListener(final DelayTimeSelectActivity$$ViewBinder delayTimeSelectActivity$$ViewBinder, final DelayTimeSelectActivity activity) {
            super();
            this.binder = delayTimeSelectActivity$$ViewBinder;
            this.activity = activity;
        }
    
        @Override
        public final void doClick(final View view) {
            if (ButterKnife.a != null) {
                final ButterKnifeLogger logger = ButterKnife.a;
            }
            this.activity.onClick(view);
        }
    }

    /**
     * Handles the 60-second row and forwards the click unchanged to the activity.
     */
    static final class SixtyLayoutClickListener extends DebouncingOnClickListener
    {
        final DelayTimeSelectActivity$$ViewBinder binder;
        final DelayTimeSelectActivity            activity;
    
    
        SixtyLayoutClickListener(final DelayTimeSelectActivity$$ViewBinder delayTimeSelectActivity$$ViewBinder, final DelayTimeSelectActivity activity) {
            super();
            this.binder = delayTimeSelectActivity$$ViewBinder;
            this.activity = activity;
        }
    
        @Override
        public final void doClick(final View view) {
            if (ButterKnife.a != null) {
                final ButterKnifeLogger logger = ButterKnife.a;
            }
            this.activity.onClick(view);
        }
    }

    /**
     * Handles the custom row. On this id onClick opens the minute/second picker and does not send
     * a value.
     */
    static final class CustomLayoutClickListener extends DebouncingOnClickListener
    {
        final DelayTimeSelectActivity$$ViewBinder binder;
        final DelayTimeSelectActivity            activity;
    
    
        CustomLayoutClickListener(final DelayTimeSelectActivity$$ViewBinder delayTimeSelectActivity$$ViewBinder, final DelayTimeSelectActivity activity) {
            super();
            this.binder = delayTimeSelectActivity$$ViewBinder;
            this.activity = activity;
        }
    
        @Override
        public final void doClick(final View view) {
            if (ButterKnife.a != null) {
                final ButterKnifeLogger logger = ButterKnife.a;
            }
            this.activity.onClick(view);
        }
    }
}
