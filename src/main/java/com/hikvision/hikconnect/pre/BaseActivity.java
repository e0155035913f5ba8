/*
 * Gives activities a shared loading dialog, toast helpers and a close action for the BaseView
 * contract, handing toasts and closing to RootActivity's own methods.
 */
package com.hikvision.hikconnect.pre;

import com.videogo.main.RootActivity;

import unnamed.BaseContract;
import unnamed.LoadingDialog;

public class BaseActivity extends RootActivity implements BaseContract.BaseView {
    private LoadingDialog loadingDialog;

    /**
     * Dismisses any dialog already showing before creating a new one, so only one dialog is
     * tracked at a time.
     */
    @Override
    public final void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public final void hideLoading() {
        // The dismiss is skipped while the activity is finishing; the reference is cleared either
        // way.
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    public final void showToast(String s) {
        super.showToast(s);
    }

    /**
     * Shows the string resource together with the numeric error code through RootActivity.
     */
    public final void showErrorToast(int resId, int errorCode) {
        showToastWithCode(resId, errorCode);
    }

    @Override
    public final void closeActivity() {
        finish();
    }
}
