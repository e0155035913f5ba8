/*
 * Binds the input-settings screen's views to the activity's fields and makes the bypass switch
 * call the activity's onClick. Each view is fetched by id as required and cast to its field type.
 * A missing view or a wrong type raises an error naming the quoted field. The lookups share one
 * view variable, so the listener on defend_bypass is set before the variable moves on to
 * bypass_layout.
 */
package com.hikvision.hikconnect.pyronix;

import android.view.View;

import com.hikvision.hikconnect.R;

import unnamed.ButterKnifeLogger;

public class PyroDefendSetting$$ViewBinder<T extends PyroDefendSetting> implements butterknife.ButterKnife.ViewBinder<T> {

    /**
     * Fills package-visible fields of the target directly, so they must not become private. The
     * ids used here are the only place the fields are tied to layout views.
     */
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'mTitlebar'");
        target.mTitlebar = (com.videogo.widget.TitleBar) finder.castView(view, R.id.title, "field 'mTitlebar'");
        view = finder.findRequiredView(source, R.id.defend_name, "field 'mDefendName'");
        target.mDefendName = (android.widget.TextView) finder.castView(view, R.id.defend_name, "field 'mDefendName'");
        view = finder.findRequiredView(source, R.id.defend_locate, "field 'mDefendLocate'");
        target.mDefendLocate = (android.widget.TextView) finder.castView(view, R.id.defend_locate, "field 'mDefendLocate'");
        view = finder.findRequiredView(source, R.id.defend_type_layout, "field 'mDefendTypeLayout'");
        target.mDefendTypeLayout = (com.videogo.widget.GroupLayout) finder.castView(view, R.id.defend_type_layout, "field 'mDefendTypeLayout'");
        view = finder.findRequiredView(source, R.id.defend_belong_system, "field 'mDefendBelongSystem'");
        target.mDefendBelongSystem = (android.widget.TextView) finder.castView(view, R.id.defend_belong_system, "field 'mDefendBelongSystem'");
        view = finder.findRequiredView(source, R.id.defend_status, "field 'mDefendStatus'");
        target.mDefendStatus = (android.widget.TextView) finder.castView(view, R.id.defend_status, "field 'mDefendStatus'");
        view = finder.findRequiredView(source, R.id.defend_bypass_loading, "field 'mDefendBypassLoading'");
        target.mDefendBypassLoading = (android.widget.ProgressBar) finder.castView(view, R.id.defend_bypass_loading, "field 'mDefendBypassLoading'");
        // Only the bypass switch receives a listener. The progress bar and surrounding layout are
        // bound only so their visibility can be changed.
        view = finder.findRequiredView(source, R.id.defend_bypass, "field 'mDefendBypass' and method 'onClick'");
        target.mDefendBypass = (android.widget.TextView) finder.castView(view, R.id.defend_bypass, "field 'mDefendBypass'");
        // Debouncing drops a second click that arrives right after the first, so a quick double
        // tap sends one bypass request.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View p0) {
                        if (butterknife.ButterKnife.a != null) {
                            ButterKnifeLogger logger = butterknife.ButterKnife.a;
                        }
                        target.onClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.bypass_layout, "field 'mBypassLayout'");
        target.mBypassLayout = (android.widget.RelativeLayout) finder.castView(view, R.id.bypass_layout, "field 'mBypassLayout'");
    }

}
