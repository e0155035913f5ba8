/*
 * Binds PtzCollectLayout's hundreds, tens and ones number pickers by id, and attaches a click
 * listener to each of the set, delete and get preset buttons. Each listener is a
 * DebouncingOnClickListener subclass that holds the layout, and its doClick forwards the clicked
 * view to the layout's onClick. The layout then picks the action from the view's id.
 */
package com.hikvision.hikconnect.widget.realplay;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;
import com.elvoro.iVMS.ui.component.wheel.HorizontalNumberPicker;

import unnamed.ButterKnifeLogger;

public class PtzCollectLayout$$ViewBinder<T extends PtzCollectLayout> implements ButterKnife.ViewBinder {
    @Override
    public final void bind(ButterKnife.Finder finder, Object target, Object source) {
        PtzCollectLayout layout = (PtzCollectLayout)target;
        layout.mHundredWheelView = (HorizontalNumberPicker)finder.castView((View)finder.findRequiredView(source, R.id.hundred_picker_view, "field 'mHundredWheelView'"), R.id.hundred_picker_view, "field 'mHundredWheelView'");
        layout.mTenWheelView = (HorizontalNumberPicker)finder.castView((View)finder.findRequiredView(source, R.id.ten_picker_view, "field 'mTenWheelView'"), R.id.ten_picker_view, "field 'mTenWheelView'");
        layout.mOneWheelView = (HorizontalNumberPicker)finder.castView((View)finder.findRequiredView(source, R.id.one_picker_view, "field 'mOneWheelView'"), R.id.one_picker_view, "field 'mOneWheelView'");
        ((View)finder.findRequiredView(source, R.id.ptz_pop_preset_set, "method \'onClick\'")).setOnClickListener(new PtzPopPresetSetClickListener(this, layout));
        ((View)finder.findRequiredView(source, R.id.ptz_pop_preset_del, "method \'onClick\'")).setOnClickListener(new PtzPopPresetDelClickListener(this, layout));
        ((View)finder.findRequiredView(source, R.id.ptz_pop_preset_get, "method \'onClick\'")).setOnClickListener(new PtzPopPresetGetClickListener(this, layout));
    }

    /**
     * doClick is reached through DebouncingOnClickListener's onClick, which filters rapid repeat
     * clicks.
     */
    static final class PtzPopPresetSetClickListener extends DebouncingOnClickListener {
        final PtzCollectLayout$$ViewBinder this$0;
        final PtzCollectLayout target;

        PtzPopPresetSetClickListener(PtzCollectLayout$$ViewBinder binder, PtzCollectLayout layout) {
            this.this$0 = binder;
            this.target = layout;
        }

        @Override
        public final void doClick(View view) {
            if(ButterKnife.a != null) {
                ButterKnifeLogger logger = ButterKnife.a;
            }

            // The original view is passed on so that onClick's switch on view.getId() maps this
            // set button to action 19.
            this.target.onClick(view);
        }
    }

    static final class PtzPopPresetDelClickListener extends DebouncingOnClickListener {
        final PtzCollectLayout$$ViewBinder this$0;
        final PtzCollectLayout target;

        PtzPopPresetDelClickListener(PtzCollectLayout$$ViewBinder binder, PtzCollectLayout layout) {
            this.this$0 = binder;
            this.target = layout;
        }

        @Override
        public final void doClick(View view) {
            if(ButterKnife.a != null) {
                ButterKnifeLogger logger = ButterKnife.a;
            }

            // For the delete button, onClick maps the id to action 20.
            this.target.onClick(view);
        }
    }

    static final class PtzPopPresetGetClickListener extends DebouncingOnClickListener {
        final PtzCollectLayout$$ViewBinder this$0;
        final PtzCollectLayout target;

        PtzPopPresetGetClickListener(PtzCollectLayout$$ViewBinder binder, PtzCollectLayout layout) {
            this.this$0 = binder;
            this.target = layout;
        }

        @Override
        public final void doClick(View view) {
            if(ButterKnife.a != null) {
                ButterKnifeLogger logger = ButterKnife.a;
            }

            // For the get button, onClick maps the id to action 21.
            this.target.onClick(view);
        }
    }
}
