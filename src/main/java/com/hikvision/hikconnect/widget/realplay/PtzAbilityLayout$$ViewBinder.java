/*
 * Looks up each of PtzAbilityLayout's five view fields in the source view by resource id and casts
 * it into place: the title text, plus an icon button and a separate button for each of increase
 * and decrease. Each lookup passes a description naming the field, which castView receives again
 * along with the id.
 */
package com.hikvision.hikconnect.widget.realplay;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;

/**
 * The type parameter is not used by bind, which casts target to PtzAbilityLayout directly.
 */
public class PtzAbilityLayout$$ViewBinder<T extends PtzAbilityLayout> implements ButterKnife.ViewBinder {
    @Override
    public final void bind(ButterKnife.Finder finder, Object target, Object source) {
        PtzAbilityLayout layout = (PtzAbilityLayout)target;
        layout.mTitleNameTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.title_name_tv, "field 'mTitleNameTv'"), R.id.title_name_tv, "field 'mTitleNameTv'");
        // mAddIconBtn and mAddBtn are bound separately, but the layout's constructor gives both an
        // increasing touch listener, so either one sends the increase command.
        layout.mAddIconBtn = (ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.ptz_pop_length_add, "field 'mAddIconBtn'"), R.id.ptz_pop_length_add, "field 'mAddIconBtn'");
        layout.mAddBtn = (ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.ptz_add_btn, "field 'mAddBtn'"), R.id.ptz_add_btn, "field 'mAddBtn'");
        layout.mMinusIconBtn = (ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.ptz_pop_length_subtract, "field 'mMinusIconBtn'"), R.id.ptz_pop_length_subtract, "field 'mMinusIconBtn'");
        layout.mMinusBtn = (ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.ptz_minus_btn, "field 'mMinusBtn'"), R.id.ptz_minus_btn, "field 'mMinusBtn'");
    }
}
