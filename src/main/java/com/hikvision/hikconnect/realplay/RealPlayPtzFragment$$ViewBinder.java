/*
 * Binds the PTZ control fragment's layout to its fields and sends clicks on eleven views to the
 * fragment's single onClick handler. bind finds each view by resource id in the source, casts it
 * to the field's declared type and stores it on the target. Views that also have a click binding
 * get a DebouncingOnClickListener that forwards to target.onClick. The three preset buttons have a
 * click binding but no field. Every lookup is required, so bind must run only after a layout
 * containing all these ids has been inflated.
 */
package com.hikvision.hikconnect.realplay;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.widget.realplay.PtzAbilityLayout;
import com.elvoro.iVMS.ui.component.wheel.NumberPicker;
import com.videogo.widget.CheckTextButton;

import unnamed.ButterKnifeLogger;

/**
 * The bound T may be RealPlayPtzFragment or any subclass of it. The fragment's fields are
 * package-private, and this binder can assign them directly only because it sits in the same
 * package.
 */
public class RealPlayPtzFragment$$ViewBinder<T extends RealPlayPtzFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * Called through ButterKnife.bind(this, rootView) in the fragment's onCreateView, with
     * rootView as the source. A required lookup fails on the first missing id, so targets listed
     * before that id are already assigned when it fails.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Reused for each view that needs both a field and a click listener, so the listener is
        // attached to the same instance that was stored.
        View view;
        // The description string names the field and method, and ButterKnife puts it in the error
        // it reports when the id is not found.
        view = finder.findRequiredView(source, R.id.close_btn, "field 'mCloseBtn' and method 'onClick'");
        // castView checks the view against the field type, so a layout that uses a different
        // widget class for this id fails here at bind time.
        target.mCloseBtn = (ImageButton) finder.castView(view, R.id.close_btn, "field 'mCloseBtn'");
        // The debouncing base class suppresses a rapid repeat tap. Every listener in this method
        // only forwards to target.onClick, which tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger logger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        // Kept as a plain View, so only the lookup is needed and there is no cast.
        target.mPtzPromptLy = finder.findRequiredView(source, R.id.ptz_prompt_ly, "field 'mPtzPromptLy'");
        // The tab buttons are cast to CheckTextButton because the fragment reads and sets their
        // checked state and registers itself as their checked-change listener.
        view = finder.findRequiredView(source, R.id.ptz_control_tab, "field 'mPtzControlTab' and method 'onClick'");
        target.mPtzControlTab = (CheckTextButton) finder.castView(view, R.id.ptz_control_tab, "field 'mPtzControlTab'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger logger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        target.mQuicklyLocateLy = finder.findRequiredView(source, R.id.quickly_locate_ly, "field 'mQuicklyLocateLy'");
        view = finder.findRequiredView(source, R.id.quickly_locate_tab, "field 'mQuicklyLocateTab' and method 'onClick'");
        target.mQuicklyLocateTab = (CheckTextButton) finder.castView(view, R.id.quickly_locate_tab, "field 'mQuicklyLocateTab'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger logger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        target.mMoreLy = finder.findRequiredView(source, R.id.more_ly, "field 'mMoreLy'");
        view = finder.findRequiredView(source, R.id.more_tab, "field 'mMoreTab' and method 'onClick'");
        target.mMoreTab = (CheckTextButton) finder.castView(view, R.id.more_tab, "field 'mMoreTab'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger logger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        target.mPtzTabLy = finder.findRequiredView(source, R.id.ptz_tab, "field 'mPtzTabLy'");
        // Views that have a field but no click binding are looked up and cast in a single
        // expression.
        target.mPtzPromptIv = (ImageView) finder.castView(finder.findRequiredView(source, R.id.ptz_prompt_iv, "field 'mPtzPromptIv'"), R.id.ptz_prompt_iv, "field 'mPtzPromptIv'");
        target.mPtzControlLy = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.ptz_control_ly, "field 'mPtzControlLy'"), R.id.ptz_control_ly, "field 'mPtzControlLy'");
        // The three number pickers hold the hundreds, tens and ones digits of the preset number
        // that the fragment reads for the preset buttons.
        target.mHundredWheelView = (NumberPicker) finder.castView(finder.findRequiredView(source, R.id.hundred_picker_view, "field 'mHundredWheelView'"), R.id.hundred_picker_view, "field 'mHundredWheelView'");
        target.mTenWheelView = (NumberPicker) finder.castView(finder.findRequiredView(source, R.id.ten_picker_view, "field 'mTenWheelView'"), R.id.ten_picker_view, "field 'mTenWheelView'");
        target.mOneWheelView = (NumberPicker) finder.castView(finder.findRequiredView(source, R.id.one_picker_view, "field 'mOneWheelView'"), R.id.one_picker_view, "field 'mOneWheelView'");
        target.mPtzAbilityLayout = (PtzAbilityLayout) finder.castView(finder.findRequiredView(source, R.id.ptz_ability_layout, "field 'mPtzAbilityLayout'"), R.id.ptz_ability_layout, "field 'mPtzAbilityLayout'");
        target.mPtzMoreFunctionLayout = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.ptz_more_function_layout, "field 'mPtzMoreFunctionLayout'"), R.id.ptz_more_function_layout, "field 'mPtzMoreFunctionLayout'");
        // The id ptz_focal_length is stored in mPtzFocalIv. The fragment opens the zoom command
        // pair for this view, not the focus pair.
        view = finder.findRequiredView(source, R.id.ptz_focal_length, "field 'mPtzFocalIv' and method 'onClick'");
        target.mPtzFocalIv = (ImageView) finder.castView(view, R.id.ptz_focal_length, "field 'mPtzFocalIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger logger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ptz_focus, "field 'mPtzFocusIv' and method 'onClick'");
        target.mPtzFocusIv = (ImageView) finder.castView(view, R.id.ptz_focus, "field 'mPtzFocusIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger logger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ptz_aperture, "field 'mPtzApertureIv' and method 'onClick'");
        target.mPtzApertureIv = (ImageView) finder.castView(view, R.id.ptz_aperture, "field 'mPtzApertureIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger logger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ptz_auto, "field 'mPtzAuto' and method 'onClick'");
        target.mPtzAuto = (ImageView) finder.castView(view, R.id.ptz_auto, "field 'mPtzAuto'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger logger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        // The four corner arrow images that follow sit inside this layout and are animated by
        // startArrowAnimation during pinch zoom.
        target.mFocalLengthLayout = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.focallength_layout, "field 'mFocalLengthLayout'"), R.id.focallength_layout, "field 'mFocalLengthLayout'");
        target.mAddLeftDown = (ImageView) finder.castView(finder.findRequiredView(source, R.id.arrow_add_left_down, "field 'mAddLeftDown'"), R.id.arrow_add_left_down, "field 'mAddLeftDown'");
        target.mAddRightDown = (ImageView) finder.castView(finder.findRequiredView(source, R.id.arrow_add_right_down, "field 'mAddRightDown'"), R.id.arrow_add_right_down, "field 'mAddRightDown'");
        target.mAddRightUp = (ImageView) finder.castView(finder.findRequiredView(source, R.id.arrow_add_right_up, "field 'mAddRightUp'"), R.id.arrow_add_right_up, "field 'mAddRightUp'");
        target.mAddLeftUp = (ImageView) finder.castView(finder.findRequiredView(source, R.id.arrow_add_left_up, "field 'mAddLeftUp'"), R.id.arrow_add_left_up, "field 'mAddLeftUp'");
        // The set, delete and go-to preset buttons have no field. Their clicks reach onClick,
        // which passes a preset command code to handlePresetCommand.
        view = finder.findRequiredView(source, R.id.ptz_pop_preset_set, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger logger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ptz_pop_preset_del, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger logger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ptz_pop_preset_get, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger logger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
    }
}
