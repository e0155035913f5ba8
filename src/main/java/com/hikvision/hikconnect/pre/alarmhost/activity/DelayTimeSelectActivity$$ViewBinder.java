package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.videogo.widget.TitleBar;

public class DelayTimeSelectActivity$$ViewBinder<T extends DelayTimeSelectActivity> implements ButterKnife.ViewBinder
{
    
    @Override
    public final void bind(final ButterKnife.Finder finder, final Object o, final Object o2) {
        final DelayTimeSelectActivity delayTimeSelectActivity = (DelayTimeSelectActivity)o;
        // The field assignments here must match the types declared in the activity, because
        // castView checks each view against the field type.
        delayTimeSelectActivity.mCustomTimeTv = (TextView)finder.castView((View)finder.findRequiredView(o2, R.id.custom_time_tv, "field 'mCustomTimeTv'"), R.id.custom_time_tv, "field 'mCustomTimeTv'");
        delayTimeSelectActivity.mTitleBar = (TitleBar)finder.castView((View)finder.findRequiredView(o2, R.id.title, "field 'mTitleBar'"), R.id.title, "field 'mTitleBar'");
        delayTimeSelectActivity.mFifteenIv = (ImageView)finder.castView((View)finder.findRequiredView(o2, R.id.fifteen_iv, "field 'mFifteenIv'"), R.id.fifteen_iv, "field 'mFifteenIv'");
        delayTimeSelectActivity.mThirtyIv = (ImageView)finder.castView((View)finder.findRequiredView(o2, R.id.thirty_iv, "field 'mThirtyIv'"), R.id.thirty_iv, "field 'mThirtyIv'");
        delayTimeSelectActivity.mFortyFiveIv = (ImageView)finder.castView((View)finder.findRequiredView(o2, R.id.forty_five_iv, "field 'mFortyFiveIv'"), R.id.forty_five_iv, "field 'mFortyFiveIv'");
        delayTimeSelectActivity.mSixtyIv = (ImageView)finder.castView((View)finder.findRequiredView(o2, R.id.sixty_iv, "field 'mSixtyIv'"), R.id.sixty_iv, "field 'mSixtyIv'");
        delayTimeSelectActivity.mCustomIv = (ImageView)finder.castView((View)finder.findRequiredView(o2, R.id.custom_iv, "field 'mCustomIv'"), R.id.custom_iv, "field 'mCustomIv'");
        ((View)finder.findRequiredView(o2, R.id.fifteen_layout, "method 'onClick'")).setOnClickListener(new DelayTimeSelectActivity$$ViewBinder$1(this, delayTimeSelectActivity));
        ((View)finder.findRequiredView(o2, R.id.thirty_layout, "method 'onClick'")).setOnClickListener(new DelayTimeSelectActivity$$ViewBinder$2(this, delayTimeSelectActivity));
        ((View)finder.findRequiredView(o2, R.id.forty_five_layout, "method 'onClick'")).setOnClickListener(new DelayTimeSelectActivity$$ViewBinder$3(this, delayTimeSelectActivity));
        ((View)finder.findRequiredView(o2, R.id.sixty_layout, "method 'onClick'")).setOnClickListener(new DelayTimeSelectActivity$$ViewBinder$4(this, delayTimeSelectActivity));
        ((View)finder.findRequiredView(o2, R.id.custom_layout, "method 'onClick'")).setOnClickListener(new DelayTimeSelectActivity$$ViewBinder$5(this, delayTimeSelectActivity));
    }
}
