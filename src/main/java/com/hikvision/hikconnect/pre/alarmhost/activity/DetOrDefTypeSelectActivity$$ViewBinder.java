/*
 * Wires the views of the type-selection screen into the activity's fields and routes taps on its
 * close icon and refresh text to the activity's onClick. bind looks up each view by resource id in
 * the given source, casts it to the field's type and stores it on the target. The two click
 * listeners only hold the target and forward each click to it. bind has to run after the layout is
 * set, since every lookup here is a required one.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;
import com.videogo.widget.TitleBar;

import unnamed.ButterKnifeLogger;

/**
 * The generic bound lets the same binder fill the fields of this activity or of a subclass of it.
 */
public class DetOrDefTypeSelectActivity$$ViewBinder<T extends DetOrDefTypeSelectActivity> implements ButterKnife.ViewBinder<T> {
    @Override // butterknife.ButterKnife.ViewBinder
    public final void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails if the id is absent from source, and castView fails if the view
        // has another type; the quoted text names the field in that failure's message.
        target.mTitleBar = (TitleBar) finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'"), R.id.title_bar, "field 'mTitleBar'");
        target.mDetectorTypeLv = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.detector_type_lv, "field 'mDetectorTypeLv'"), R.id.detector_type_lv, "field 'mDetectorTypeLv'");
        target.mNameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'mNameTv'"), R.id.name_tv, "field 'mNameTv'");
        target.mDetailTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.detail_tv, "field 'mDetailTv'"), R.id.detail_tv, "field 'mDetailTv'");
        // This view both fills a field and gets a click listener, so it is looked up once and kept
        // in a local for both steps.
        View view = (View) finder.findRequiredView(source, R.id.close_iv, "field 'mCloseIv' and method 'onClick'");
        target.mCloseIv = (ImageView) finder.castView(view, R.id.close_iv, "field 'mCloseIv'");
        view.setOnClickListener(new CloseIvClickListener(this, target));
        target.mDetectorDetailLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.detector_detail, "field 'mDetectorDetailLayout'"), R.id.detector_detail, "field 'mDetectorDetailLayout'");
        target.mLoadingLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'"), R.id.loading_layout, "field 'mLoadingLayout'");
        View view2 = (View) finder.findRequiredView(source, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv' and method 'onClick'");
        target.mRefreshLoadingTv = (TextView) finder.castView(view2, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv'");
        view2.setOnClickListener(new RefreshLoadingTvClickListener(this, target));
        target.mLoadingFailLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.loading_fail, "field 'mLoadingFailLayout'"), R.id.loading_fail, "field 'mLoadingFailLayout'");
        target.mMainLoadLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.main_load_layout, "field 'mMainLoadLayout'"), R.id.main_load_layout, "field 'mMainLoadLayout'");
        target.mMainContentLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.main_content_layout, "field 'mMainContentLayout'"), R.id.main_content_layout, "field 'mMainContentLayout'");
    }

    /**
     * Click handler for the close icon; as a DebouncingOnClickListener it hands clicks to doClick
     * while filtering rapid repeats.
     */
    static final class CloseIvClickListener extends DebouncingOnClickListener {
        final DetOrDefTypeSelectActivity$$ViewBinder this$0;
        final DetOrDefTypeSelectActivity val$target;

        CloseIvClickListener(DetOrDefTypeSelectActivity$$ViewBinder detOrDefTypeSelectActivity$$ViewBinder, DetOrDefTypeSelectActivity detOrDefTypeSelectActivity) {
            super();
            this.this$0 = detOrDefTypeSelectActivity$$ViewBinder;
            this.val$target = detOrDefTypeSelectActivity;
        }

        @Override 
        public final void doClick(View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
            }
            // The activity's onClick tells the close icon from the refresh text by view id, so
            // both listeners forward the same call.
            this.val$target.onClick(view);
        }
    }

    /**
     * Click handler for the refresh text; it ends in the same activity onClick, which then asks
     * the presenter to load the list again for the screen's device.
     */
    static final class RefreshLoadingTvClickListener extends DebouncingOnClickListener {
        final DetOrDefTypeSelectActivity$$ViewBinder this$0;
        final DetOrDefTypeSelectActivity val$target;

        RefreshLoadingTvClickListener(DetOrDefTypeSelectActivity$$ViewBinder detOrDefTypeSelectActivity$$ViewBinder, DetOrDefTypeSelectActivity detOrDefTypeSelectActivity) {
            super();
            this.this$0 = detOrDefTypeSelectActivity$$ViewBinder;
            this.val$target = detOrDefTypeSelectActivity;
        }

        @Override 
        public final void doClick(View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
            }
            this.val$target.onClick(view);
        }
    }
}
