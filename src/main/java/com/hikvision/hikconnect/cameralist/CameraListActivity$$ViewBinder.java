/*
 * Binds the two header views of CameraListActivity for ButterKnife. bind looks up each required
 * view by its resource ID in source, casts it to its field's type and assigns it straight into the
 * target's package-private fields. findRequiredView fails on a missing view and names the quoted
 * field in its message.
 */
package com.hikvision.hikconnect.cameralist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;

public class CameraListActivity$$ViewBinder<T extends com.hikvision.hikconnect.cameralist.CameraListActivity>
        implements ButterKnife.ViewBinder {

    @Override
    public final void bind(ButterKnife.Finder finder,
                         final  Object target,
                         Object source) {

        CameraListActivity activity = ((CameraListActivity) (target));

        activity.mExtraHead2 = ((RelativeLayout) finder.castView((View) /* Acquire view */finder.findRequiredView(source, R.id.extraHead2, "field 'mExtraHead2'"), R.id.extraHead2, "field 'mExtraHead2'"));
        activity.mExtraHead = ((LinearLayout) finder.castView((View) /* Acquire view */finder.findRequiredView(source, R.id.extraHead, "field 'mExtraHead'"), R.id.extraHead, "field 'mExtraHead'"));
    }
}
