/*
 * Binds SensitivityActivity's annotated fields to the views of its layout. Each view is found with
 * the finder's required lookup in obj2 and cast to the field's type. The description string names
 * the field for the finder's error, and obj is the activity that receives the fields.
 */
package com.hikvision.hikconnect.pre.doorbell;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.widget.TrackBarView;
import com.videogo.widget.TitleBar;

public class SensitivityActivity$$ViewBinder<T extends SensitivityActivity> implements ButterKnife.ViewBinder {
    @Override
    public final void bind(ButterKnife.Finder finder, Object obj, Object obj2) {
        // The cast throws ClassCastException if obj is not a SensitivityActivity.
        SensitivityActivity sensitivityActivity = (SensitivityActivity) obj;
        View view = (View) finder.findRequiredView(obj2, R.id.title_bar, "field 'mTitleBar'");
        sensitivityActivity.mTitleBar = (TitleBar) finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = (View) finder.findRequiredView(obj2, R.id.loading_layout, "field 'mLoadingLayout'");
        sensitivityActivity.mLoadingLayout = (LinearLayout) finder.castView(view, R.id.loading_layout, "field 'mLoadingLayout'");
        // The refresh text view is only assigned to a field. This binder attaches no click
        // listener to it or to any other view.
        view = (View) finder.findRequiredView(obj2, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv'");
        sensitivityActivity.mRefreshLoadingTv = (TextView) finder.castView(view, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv'");
        view = (View) finder.findRequiredView(obj2, R.id.loading_fail_layout, "field 'mLoadingFailLayout'");
        sensitivityActivity.mLoadingFailLayout = (LinearLayout) finder.castView(view, R.id.loading_fail_layout, "field 'mLoadingFailLayout'");
        view = (View) finder.findRequiredView(obj2, R.id.main_load_layout, "field 'mMainLoadLayout'");
        sensitivityActivity.mMainLoadLayout = (RelativeLayout) finder.castView(view, R.id.main_load_layout, "field 'mMainLoadLayout'");
        view = (View) finder.findRequiredView(obj2, R.id.left_iv, "field 'leftIv'");
        sensitivityActivity.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = (View) finder.findRequiredView(obj2, R.id.right_iv, "field 'rightIv'");
        sensitivityActivity.rightIv = (ImageView) finder.castView(view, R.id.right_iv, "field 'rightIv'");
        view = (View) finder.findRequiredView(obj2, R.id.track_bar, "field 'mTrackBar'");
        sensitivityActivity.mTrackBar = (TrackBarView) finder.castView(view, R.id.track_bar, "field 'mTrackBar'");
        view = (View) finder.findRequiredView(obj2, R.id.hint_tv, "field 'hintTv'");
        sensitivityActivity.hintTv = (TextView) finder.castView(view, R.id.hint_tv, "field 'hintTv'");
        view = (View) finder.findRequiredView(obj2, R.id.main_content_layout, "field 'mMainLayout'");
        // main_content_layout is bound last. Each lookup is independent, so the order does not
        // matter, but every id must exist in the layout set in onCreate.
        sensitivityActivity.mMainLayout = (LinearLayout) finder.castView(view, R.id.main_content_layout, "field 'mMainLayout'");
    }
}
