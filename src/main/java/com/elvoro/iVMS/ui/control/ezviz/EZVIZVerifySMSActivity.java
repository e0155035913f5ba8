/*
 * Asks the user for an SMS or email verification code before signing in. On open, and on each tap
 * of the timer text, one thread requests a bind code for the account from the intent extras.
 * Another thread counts 60 seconds down and sends TimerHandler a message every second. Confirm
 * only goes ahead once the request thread has reported success and the code is not empty.
 * SmsVerifyTask then signs in with the code, sets the activity result (0 on success, otherwise its
 * error code) and finishes.
 */
package com.elvoro.iVMS.ui.control.ezviz;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.business.ezviz.EZVIZAccountBusiness;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.control.main.BaseActivity;
import com.elvoro.iVMS.ui.control.util.WidgetHelper;

import unnamed.LoginTask;

/**
 * 短信或者邮箱验证。
 */
public class EZVIZVerifySMSActivity extends BaseActivity
	implements View.OnClickListener {

  private String loginName;
  private String loginPassword;
  private EditText codeInput;
  private TextView timerView;
  /**
   * Set to the activity itself and used by the handler and the toasts.
   */
  private Context context;
  private TextView titleView;
  private Button confirmButton;
  /**
   * Set by the request thread once requestBindSmsCode returns. Confirm is refused until it is
   * true, and every resend resets it to false.
   */
  private boolean codeSent;
  /**
   * Created during construction on the main thread, so handleMessage can update the views.
   */
  Handler timerHandler = new TimerHandler ();

  /**
   * 更新倒数计时显示。
   */
  public final class TimerHandler extends Handler {

	@Override
	public final void handleMessage (Message msg) {

	  switch (msg.what) {
		case 1:
		  String getAgainText = context.getResources ()
			  .getString (R.string.kGetVerifyCodeAgain);
		  // While counting, the text is grey, disabled and shows the seconds left, e.g. "(45)"
		  // after the prompt; at 0 it turns back to the link color and is enabled again so a tap
		  // can request a new code.
		  if (countdown > 0) {
			timerView.setTextColor (Color.GRAY);
			timerView.setEnabled (false);
			timerView.setText (String.format ("%s(%d)", getAgainText,
											  countdown));
		  } else {
			timerView.setTextColor (context.getResources ()
										.getColor (R.color.free_registration_text_color));
			timerView.setEnabled (true);
			timerView.setText (getAgainText);
		  }
		  break;

		default:
		  break;
	  }

	}

  }

  /**
   * 定时器线程执行倒数。
   */
  int countdown;

  @Override
  protected void onCreate (Bundle arg0) {

	super.onCreate (arg0);

	this.setContentView (R.layout.sms_verify_code_layout);

	leftButton.setBackgroundResource (R.drawable.back_selector);
	rightButton.setVisibility (View.GONE);
	centerTitle.setText (R.string.kSMSVerifyCode);

	codeInput = (EditText) this.findViewById (R.id.devicemanager_sms_verify_edittext);
	timerView = (TextView) this.findViewById (R.id.sms_verify_timer);
	titleView = (TextView) this
		.findViewById (R.id.sms_verify_title_textview);
	confirmButton = (Button) this
		.findViewById (R.id.sms_verify_code_confirm_btn);
	confirmButton.setText (R.string.kDone);

	context = this;

	if (AppPreference.getInstance ()
		.isLastLanguageChinese ()) {
	  codeInput.setHint (R.string.kSMSVerifyCode);
	  titleView.setText (R.string.kInputSMSVerifyCodePrompt);
	} else {
	  codeInput.setHint (R.string.kEmailVerifyCode);
	  titleView.setText (R.string.kInputEmailVerifyCodePrompt);
	}

	codeInput.setText ("");
	// The same name and password from the extras are used for the code request and for the final
	// sign-in.
	loginName = this.getIntent ()
		.getStringExtra ("LoginName");
	loginPassword = this.getIntent ()
		.getStringExtra ("LoginPassword");

	// The first code is requested as soon as the screen opens.
	this.startVerifyCountdown ();

	leftButton.setOnClickListener (new View.OnClickListener () {

	  @Override
	  public void onClick (View v) {

		EZVIZVerifySMSActivity.this.finish ();

	  }

	});

	confirmButton.setOnClickListener (this);
	timerView.setOnClickListener (this);

  }

  @Override
  public void onClick (View arg0) {

	int viewId = arg0.getId ();
	// A disabled view gets no clicks, so a resend is only possible after the countdown has reached
	// 0.
	if (viewId == R.id.sms_verify_timer) {
	  this.startVerifyCountdown ();
	} else if (viewId == R.id.sms_verify_code_confirm_btn) {
	  if (codeSent) {
		String verifyCode = codeInput.getText ()
			.toString ()
			.trim ();
		if (TextUtils.isEmpty (verifyCode)) {
		  CustomToast.makeText (context, R.string.kVerifyCodeNotNull, 1)
			  .show ();
		} else {
		  // The token is always empty here.
		  SmsVerifyTask task = new SmsVerifyTask (
			  context,
			  loginName,
			  loginPassword,
			  "",
			  verifyCode,
			  AppPreference.getInstance ()
				  .isLastLanguageChinese ());
		  // Runs on the thread pool instead of the default serial executor, so it does not wait
		  // behind other AsyncTasks.
		  task.executeOnExecutor (AsyncTask.THREAD_POOL_EXECUTOR);
		}
	  } else {
		CustomToast.makeText (context, R.string.kGetVerifyCodeFail, 1).show ();
	  }
	}

  }

  /**
   * 请求验证码并倒数秒数。
   */
  private void startVerifyCountdown () {
	// Reset before each request so Confirm is refused until this request returns true.
	codeSent = false;
	new Thread (new Runnable () {
	  public void run () {
		codeSent = EZVIZAccountBusiness.getInstance ()
			.requestBindSmsCode (loginName, loginPassword);
	  }
	}).start ();
	// The loop sends messages for 60, 59, ... 0, which is 61 updates about one second apart, and
	// leaves countdown at -1.
	countdown = 60;
	new Thread (new Runnable () {

	  @Override
	  public void run () {

		while (countdown >= 0) {
		  Message msg = new Message ();
		  msg.what = 1;
		  if (timerHandler != null) {
			timerHandler.sendMessage (msg);
		  }
		  // No sleep after the final 0 message, so the loop ends right away.
		  if (countdown != 0) {
			try {
			  Thread.sleep (1000l);
			} catch (InterruptedException e) {
			  e.printStackTrace ();
			}
		  }
		  countdown--;
		}

	  }

	}).start ();
  }

  /**
   * 验证手机号或者邮箱的任务。
   */
  public final class SmsVerifyTask extends LoginTask {

	private Context context2;
	private AlertDialog progressDialog = null;

	public SmsVerifyTask (Context context2,
						  String loginName,
						  String loginPassword,
						  String token,
						  String verifyCode,
						  boolean isChinese) {

	  // verifyCode and token reach LoginTask in a different order from this constructor's
	  // parameters.
	  super (context2, loginName, loginPassword, verifyCode, token, isChinese);
	  this.context2 = context2;

	}

	@Override
	protected final void onPreExecute () {
	  super.onPreExecute ();
	  // The wait dialog is created before the background work starts and is dismissed in
	  // onLoginResult.
	  progressDialog = WidgetHelper.createWaitDialog (EZVIZVerifySMSActivity.this);
	}

	@Override
	protected final void onPostExecute (Object result) {
	  // The task's result must be a Boolean, or this cast fails.
	  this.onLoginResult ((Boolean) result);
	}

	@Override
	protected final void onLoginResult (Boolean isSuccess) {

	  progressDialog.dismiss ();

	  if (!isSuccess) {
		// errorCode comes from LoginTask and becomes the result code seen by the screen that
		// started this one.
		EZVIZVerifySMSActivity.this.setResult (this.errorCode);
	  } else {
		EZVIZVerifySMSActivity.this.setResult (0);
	  }

	  // The screen closes after either outcome; only the result code tells success from failure.
	  EZVIZVerifySMSActivity.this.finish ();

	}

  }

}
