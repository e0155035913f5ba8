package com.elvoro.iVMS.ui.control.ezviz;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.business.ezviz.EZVIZAccountBusiness;
import com.elvoro.iVMS.business.interfaces.IEZVIZAccountBusiness.LoginStatus;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.control.main.BaseFragment;

import unnamed.EzvizDeviceListController;
import unnamed.EzvizLoginController;

/**
 * Hosts the EZVIZ login form and the device list panel and shows one or the other depending on the
 * login status held by EZVIZAccountBusiness. onCreateView builds both controllers, so the status
 * checks, onDestroy and onActivityResult all depend on it having run first. The status is read
 * again on every onStart. onActivityResult handles results from child screens by request code, and
 * onDestroy unregisters the login listener.
 */
public class EZVIZFragment extends BaseFragment {

  public View rootView;
  private EzvizLoginController loginForm;
  private EzvizDeviceListController accountPanel;

  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {

	// Keeps this screen in portrait orientation.
	super.setScreenOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	// Records this fragment as the current mode in the shared static field.
	BaseFragment.currentMode = BaseFragment.MODE_RESERVED_5;

	rootView = inflater.inflate (R.layout.icloud_fragment, container, false);

	// Both controllers receive this fragment and are created after rootView has been inflated.
	loginForm = new EzvizLoginController (this);
	accountPanel = new EzvizDeviceListController (this);

	refreshLoginState ();

	return (rootView);

  }

  /**
   * Logged in: hide the login form and refresh the device list; otherwise show the login form and
   * hide the list.
   */
  private void refreshLoginState () {

	LoginStatus status = EZVIZAccountBusiness.getInstance ()
		.getLoginStatus ();
	if (LoginStatus.EZVIZ_LOGIN == status) {
	  loginForm.hideLoginLayout ();
	  accountPanel.refresh ();
	} else {
	  loginForm.showLogin ();
	  accountPanel.hide ();
	}

  }

  @Override
  public void onStart () {
	super.onStart ();
	// Checked again on every start, so a logout done in another screen shows the login form when
	// the user comes back.
	this.refreshLoginState ();
  }

  @Override
  public void onStop () {
	super.onStop ();
  }

  @Override
  public void onDestroy () {
	super.onDestroy ();
	// The business object is a singleton that outlives this fragment, so the listener is removed
	// here so that it is no longer called for this fragment.
	EZVIZAccountBusiness.getInstance ()
		.removeLoginListener (loginForm.loginStatusListener);
	// The server popup is not focusable, so Back can close the screen while it shows.
	if (loginForm.serverPopup.isShowing ()) {
	  loginForm.serverPopup.dismiss ();
	}
  }

  /**
   * 重写父类的方法，不设定刷新任务。
   */
  @Override
  public final void refresh () {
  }

  /**
   * 应用登录状态到视图。
   *
   * @param status
   * 登录状态
   */
  public final void applyLoginStatus (LoginStatus status) {

	// Uses the same branching as refreshLoginState, but with a status supplied by the caller
	// instead of one read from the business object.
	if (LoginStatus.EZVIZ_LOGIN == status) {
	  loginForm.hideLoginLayout ();
	  accountPanel.refresh ();
	} else {
	  loginForm.showLogin ();
	  accountPanel.hide ();
	}

  }

  /**
   * 以一个extra启动activity。
   */
  public final void startActivityWithExtra (Context context,
											Class<?> cls,
											String key,
											String extra,
											int requestCode) {
	// Failures to start the activity are printed and otherwise ignored, so the caller gets no
	// signal.
	try {
	  Intent intent = new Intent ();
	  intent.putExtra (key, extra);
	  intent.setClass (context, cls);
	  startActivityForResult (intent, requestCode);
	} catch (Exception e) {
	  e.printStackTrace ();
	}
  }

  /**
   * 以两个extra启动acitvity。
   */
  public final void startActivityWithExtras (Context context,
											 Class<?> cls,
											 String key1,
											 String extra1,
											 String key2,
											 String extra2,
											 int requestCode) {

	try {
	  Intent intent = new Intent ();
	  intent.putExtra (key1, extra1);
	  intent.putExtra (key2, extra2);
	  intent.setClass (context, cls);
	  startActivityForResult (intent, requestCode);
	} catch (Exception e) {
	  e.printStackTrace ();
	}

  }

  public void onActivityResult (int requestCode, int resultCode, Intent data) {

	super.onActivityResult (requestCode, resultCode, data);
	// 注册萤石云请求返回
	if (requestCode == 11 && resultCode == 2) {
	  CustomToast.makeText (getActivity (), R.string.kRegistSucceed, 0)
		  .show ();
	} else if (requestCode == 12 && resultCode == 2) { // 找回密码返回
	  // The password is cleared only while the login form is showing; the toast appears either
	  // way.
	  if (loginForm.isLoginShowing ()) {
		loginForm.passwordEdit.setText ("");
	  }
	  CustomToast.makeText (getActivity (), R.string.kResetPasswordSucceed, 0)
		  .show ();
	} else if (requestCode == 10 && resultCode == 2) {
	  if (loginForm.isLoginShowing ()) {
		loginForm.passwordEdit.setText ("");
		loginForm.rightButton.setVisibility (View.VISIBLE);
	  }
	} else if (requestCode == 13) {
	  if (loginForm.isLoginShowing ()) {
		if (resultCode != 0) {
		  loginForm.handleErrorCode (resultCode);
		} else {
		  this.refreshLoginState ();
		}
	  }
	}

  }

}
