/*
 * Binds MicphoneVoiceActivity's annotated fields to the views of its layout and wires the refresh
 * text view's click to the activity. bind receives the target activity as obj and the view source
 * as obj2. Each view is looked up with findRequiredView and then cast to the field's declared
 * type, and a description string names the field for the finder's error message. Because every
 * lookup is required, bind must run after the layout is set, as the activity does in onCreate.
 */
package com.hikvision.hikconnect.pre.doorbell;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.widget.TrackBarView;
import com.videogo.widget.TitleBar;

import unnamed.ButterKnifeLogger;

public class MicphoneVoiceActivity$$ViewBinder<T extends MicphoneVoiceActivity> implements ButterKnife.ViewBinder {
    @Override
    public final void bind(ButterKnife.Finder finder, Object obj, Object obj2) {
        MicphoneVoiceActivity micphoneVoiceActivity = (MicphoneVoiceActivity) obj;
        View view = (View) finder.findRequiredView(obj2, R.id.title_bar, "field 'mTitleBar'");
        micphoneVoiceActivity.mTitleBar = (TitleBar) finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = (View) finder.findRequiredView(obj2, R.id.loading_layout, "field 'mLoadingLayout'");
        micphoneVoiceActivity.mLoadingLayout = (LinearLayout) finder.castView(view, R.id.loading_layout, "field 'mLoadingLayout'");
        view = (View) finder.findRequiredView(obj2, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv' and method 'onClick'");
        micphoneVoiceActivity.mRefreshLoadingTv = (TextView) finder.castView(view, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv'");
        // Only this view gets a listener. It is a new debouncing listener that holds the activity,
        // so a tap calls the activity's onClick, which reloads the volume.
        view.setOnClickListener(new RefreshLoadingTvClickListener(this, micphoneVoiceActivity));
        view = (View) finder.findRequiredView(obj2, R.id.loading_fail_layout, "field 'mLoadingFailLayout'");
        micphoneVoiceActivity.mLoadingFailLayout = (LinearLayout) finder.castView(view, R.id.loading_fail_layout, "field 'mLoadingFailLayout'");
        view = (View) finder.findRequiredView(obj2, R.id.main_load_layout, "field 'mMainLoadLayout'");
        micphoneVoiceActivity.mMainLoadLayout = (RelativeLayout) finder.castView(view, R.id.main_load_layout, "field 'mMainLoadLayout'");
        view = (View) finder.findRequiredView(obj2, R.id.main_content_layout, "field 'mMainLayout'");
        micphoneVoiceActivity.mMainLayout = (LinearLayout) finder.castView(view, R.id.main_content_layout, "field 'mMainLayout'");
        view = (View) finder.findRequiredView(obj2, R.id.track_bar, "field 'mTrackBar'");
        micphoneVoiceActivity.mTrackBar = (TrackBarView) finder.castView(view, R.id.track_bar, "field 'mTrackBar'");
        view = (View) finder.findRequiredView(obj2, R.id.left_iv, "field 'mLeftIv'");
        micphoneVoiceActivity.mLeftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'mLeftIv'");
        view = (View) finder.findRequiredView(obj2, R.id.right_iv, "field 'mRightIv'");
        micphoneVoiceActivity.mRightIv = (ImageView) finder.castView(view, R.id.right_iv, "field 'mRightIv'");
        view = (View) finder.findRequiredView(obj2, R.id.hint_tv, "field 'mHintTv'");
        // mHintTv is bound last. Once bind returns, every field listed here is non-null, so the
        // rest of onCreate can use them.
        micphoneVoiceActivity.mHintTv = (TextView) finder.castView(view, R.id.hint_tv, "field 'mHintTv'");
    }

    /**
     * Click handler for the refresh text view. Because it extends DebouncingOnClickListener,
     * clicks arrive through doClick, and repeated taps that land before the listener re-enables
     * itself are dropped.
     */
    static final class RefreshLoadingTvClickListener extends DebouncingOnClickListener {
        final MicphoneVoiceActivity$$ViewBinder binder;
        final MicphoneVoiceActivity activity;

        RefreshLoadingTvClickListener(MicphoneVoiceActivity$$ViewBinder viewBinder, MicphoneVoiceActivity micphoneVoiceActivity) {
            this.binder = viewBinder;
            this.activity = micphoneVoiceActivity;
        }

        @Override
        public final void doClick(View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
            }
            // Delegates to the bound activity. Nothing from the clicked view is passed on.
            this.activity.onClick();
        }
    }
}
