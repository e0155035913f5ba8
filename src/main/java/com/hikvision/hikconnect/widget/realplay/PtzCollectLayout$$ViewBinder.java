package com.hikvision.hikconnect.widget.realplay;

import android.view.View;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.elvoro.iVMS.ui.component.wheel.HorizontalNumberPicker;

/**
 * Binds the three digit wheels and gives each preset button its own debounced listener. All three
 * end in the one onClick, which switches on the view id.
 */
public class PtzCollectLayout$$ViewBinder<T extends PtzCollectLayout> implements ButterKnife.ViewBinder {
    @Override
    public final void bind(ButterKnife.Finder finder, Object target, Object source) {
        PtzCollectLayout layout = (PtzCollectLayout)target;
        layout.mHundredWheelView = (HorizontalNumberPicker)finder.castView((View)finder.findRequiredView(source, R.id.hundred_picker_view, "field 'mHundredWheelView'"), R.id.hundred_picker_view, "field 'mHundredWheelView'");
        layout.mTenWheelView = (HorizontalNumberPicker)finder.castView((View)finder.findRequiredView(source, R.id.ten_picker_view, "field 'mTenWheelView'"), R.id.ten_picker_view, "field 'mTenWheelView'");
        layout.mOneWheelView = (HorizontalNumberPicker)finder.castView((View)finder.findRequiredView(source, R.id.one_picker_view, "field 'mOneWheelView'"), R.id.one_picker_view, "field 'mOneWheelView'");
        ((View)finder.findRequiredView(source, R.id.ptz_pop_preset_set, "method \'onClick\'")).setOnClickListener(new PtzCollectLayout$$ViewBinder$1(this, layout));
        ((View)finder.findRequiredView(source, R.id.ptz_pop_preset_del, "method \'onClick\'")).setOnClickListener(new PtzCollectLayout$$ViewBinder$2(this, layout));
        ((View)finder.findRequiredView(source, R.id.ptz_pop_preset_get, "method \'onClick\'")).setOnClickListener(new PtzCollectLayout$$ViewBinder$3(this, layout));
    }
}
