/*
 * Binds the welcome screen's progress bar, found by the loading_progress id, into the activity's
 * mWaitingBar; findRequiredView fails if the view is missing.
 */
package com.hikvision.hikconnect.pre.password;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;

public class RetrieveSuccessWelcomeActivity$$ViewBinder<T extends RetrieveSuccessWelcomeActivity> implements ButterKnife.ViewBinder {

    @Override
    public final void bind(ButterKnife.Finder finder, Object obj, Object obj2) {
        ((RetrieveSuccessWelcomeActivity) obj).mWaitingBar = (ProgressBar) finder.castView((View) finder.findRequiredView(obj2, R.id.loading_progress, "field 'mWaitingBar'"), R.id.loading_progress, "field 'mWaitingBar'");
    }
}
