/*
 * Fragment counterpart of BaseActivity: implements BaseView by building the loading dialog and
 * toasts on the host activity and finishing that activity on close.
 */
package com.hikvision.hikconnect.pre;

import com.videogo.main.RootFragment;
import com.videogo.util.Utils;

import unnamed.BaseContract;
import unnamed.LoadingDialog;

public class BaseFragment extends RootFragment implements BaseContract.BaseView {
    private LoadingDialog loadingDialog;

    @Override
    public final void showLoading() {
        // The fragment must be attached, because getActivity() supplies the dialog context;
        // hideLoading later dismisses only the dialog stored here.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
    }

    @Override
    public final void hideLoading() {
        if (null != loadingDialog && !getActivity().isFinishing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    public final void showToast(String s) {
        Utils.showToast(getActivity(), s);
    }

    @Override
    public final void closeActivity() {
        getActivity().finish();
    }
}
