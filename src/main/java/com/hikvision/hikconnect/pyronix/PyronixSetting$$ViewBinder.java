/*
 * Binds the settings screen's views into the fields of a PyronixSetting, looking each up by id as
 * required so that a layout missing one fails binding with a message naming the field. The device
 * info, user code and password rows also get debounced click listeners that all call the same
 * onClick(View), which tells them apart by view id. The user code and password rows are stored
 * without a cast because their fields are typed as plain View, while the other views are cast to
 * their field types.
 */
package com.hikvision.hikconnect.pyronix;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;

import unnamed.ButterKnifeLogger;

public class PyronixSetting$$ViewBinder<T extends PyronixSetting> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mDeviceName = finder.castView(finder.findRequiredView(source, R.id.device_name, "field 'mDeviceName'"), R.id.device_name, "field 'mDeviceName'");
        View view;
        // The device info row is stored as the LinearLayout the field declares and also becomes a
        // click target.
        view = finder.findRequiredView(source, R.id.device_info_layout, "field 'mDeviceInfoLayout' and method 'onClick'");
        target.mDeviceInfoLayout = finder.castView(view, R.id.device_info_layout, "field 'mDeviceInfoLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger logger = ButterKnife.a;
                }
                // The clicked view is passed through so the shared onClick can switch on its id.
                target.onClick(v);
            }
        });
        target.mDeviceSerialTv = finder.castView(finder.findRequiredView(source, R.id.device_serial_tv, "field 'mDeviceSerialTv'"), R.id.device_serial_tv, "field 'mDeviceSerialTv'");
        target.mTitleBar = finder.castView(finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'"), R.id.title_bar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.user_code_layout, "field 'mUserCodeLayout' and method 'onClick'");
        target.mUserCodeLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger logger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.password_layout, "field 'mPasswordLayout' and method 'onClick'");
        target.mPasswordLayout = view;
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
