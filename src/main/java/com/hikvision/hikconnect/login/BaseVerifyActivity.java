/*
 * Shared screen for entering a verification code. It lays out a code field, a clear button, a next
 * button and a re-request link, and it enables next only once four or more characters are typed.
 * The field is filled in when the SMS receiver, built with this activity as its listener, calls
 * onCodeReceived. Subclasses supply what back, submit and re-request do, and they drive the
 * countdown by setting the shared timer and posting messages 5 and 6 to the shared handler, which
 * redraws the re-request link. onDestroy cancels that timer and unregisters the receiver that
 * onCreate registered.
 */
package com.hikvision.hikconnect.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.videogo.password.SMSReceiver;
import com.videogo.main.RootActivity;
import com.videogo.util.ConnectionDetector;
import com.videogo.widget.TitleBar;

import java.util.Timer;

public abstract class BaseVerifyActivity extends RootActivity implements View.OnClickListener, SMSReceiver.VerificationCodeListener {
    
	private TitleBar titleBar;
	private TextView tvTitleHint, tvVerifyTip, tvHelp;
	EditText etVerifyCode;
	Button btnDelVerify, btnNext;
	TextView tvRegetVerifyCode;
	
	/**
	 * Set by subclasses when a re-request countdown starts; onDestroy cancels it if present.
	 */
	Timer timer;
    /**
     * Created in onCreate on the UI thread, so timer tasks running on a background thread can post
     * what=5 (seconds left in arg1) or what=6 (countdown over) and have the link updated on the
     * main thread.
     */
    Handler handler;
    
    private SMSReceiver smsReceiver;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_verifycode_page);
		
		smsReceiver = new SMSReceiver(this);
        // Registered for incoming SMS broadcasts here and unregistered in onDestroy, so the two
        // calls must stay paired.
        this.registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
		
        handler = new Handler(){
            @Override
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                case 5: // 显示秒数
                    final int counter = msg.arg1;
                    // Grey label with the seconds left in full-width brackets, e.g. arg1 = 42
                    // shows the re-request text followed by （42）.
                    tvRegetVerifyCode.setTextColor(0xff888888);
                    tvRegetVerifyCode.setText(getString(R.string.register_reget_verify_code) + "（" + counter + "）");
                    break;
                case 6: // 倒计时结束，恢复重新获取
                    // Countdown finished: the link is clickable again and takes the c1 colour;
                    // subclasses disable it when they start counting.
                    tvRegetVerifyCode.setClickable(true);
                    tvRegetVerifyCode.setTextColor(getResources().getColor(R.color.c1));
                    tvRegetVerifyCode.setText(getString(R.string.register_reget_verify_code));
                    break;
                default:
                    break;
                }
            }
            
        };
		
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		tvTitleHint = titleBar.setTitle(R.string.retrieve_input_verify_code);
		
		titleBar.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNavigateBack();
			}
		});
		
		tvVerifyTip = (TextView) findViewById(R.id.verify_code_tip_tv);
		etVerifyCode = (EditText) findViewById(R.id.verify_code_et);
		btnDelVerify = (Button) findViewById(R.id.del_verify_bt);
		btnNext = (Button) findViewById(R.id.next_btn);
		tvRegetVerifyCode = (TextView) findViewById(R.id.reget_verify_code_tv);
		tvHelp = (TextView) findViewById(R.id.help);
		
		etVerifyCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public final void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit, including setText from the clear button and from
				// onCodeReceived, so the button states always follow the field.
				if(!TextUtils.isEmpty(s)){
					btnDelVerify.setVisibility(View.VISIBLE);
					
					// Four characters is the minimum; onClick checks the same limit again before
					// submitting.
					if(s.length() >= 4){
					    btnNext.setClickable(true);

						btnNext.setBackgroundResource(R.drawable.redbtn_register);
						btnNext.setTextColor(getResources().getColor(R.color.white));
					}else{
						btnNext.setBackgroundResource(R.drawable.button_dis);
						btnNext.setTextColor(getResources().getColor(R.color.gray));
						btnNext.setClickable(false);
					}
				}else{
					// Empty field: the clear button is hidden and next is disabled.
					btnDelVerify.setVisibility(View.GONE);
					btnNext.setBackgroundResource(R.drawable.button_dis);
					btnNext.setTextColor(getResources().getColor(R.color.gray));
					btnNext.setClickable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) { }
		});

		tvHelp.setOnClickListener(this);
		
		// Next stays disabled until the watcher sees at least four characters.
		btnNext.setClickable(false);
		
		((InputMethodManager)this.getSystemService("input_method")).showSoftInput(etVerifyCode, 0);
	}
	
	/**
	 * Lets subclasses fill the explanatory line, for example with where the code was sent.
	 */
	protected final void setTipText(CharSequence msg) {
        tvVerifyTip.setText(msg);
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.del_verify_bt:
				etVerifyCode.setText("");
				break;
			case R.id.next_btn:
				// Guards submission independently of the watcher, showing a toast when fewer than
				// four characters are entered.
				if(etVerifyCode.getText().toString().length() < 4){
					showToastRes(R.string.verify_sms_code_must_4);
				}else{
					submitVerifyCode();
				}
				break;
			case R.id.reget_verify_code_tv:
				// Offers to wait or to request a new code; only the reacquire choice checks the
				// network and then calls the subclass hook.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.retrieve_reget_sms_dialog_content));
                builder.setPositiveButton(getString(R.string.wait), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dismiss is skipped while the activity is finishing.
                        if(!isFinishing()){
                            dialog.dismiss();
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.reacquire), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if(!isFinishing()){
                            dialog.dismiss();
                        }
                        // With no network the subclass is not called and a toast is shown; the
                        // dialog is already dismissed at this point.
                        if ( !ConnectionDetector.isNetworkAvailable(BaseVerifyActivity.this) ) {
                            showToastRes(R.string.hardware_fail_network_exception);
                            return;
                        }
                        reacquireVerifyCode();
                    }
                });
                builder.create().show();
                
			default:
				break;
		}
	}
	
	 @Override
     public final void onCodeReceived(String verifyCode) {
         // Setting the text fires the watcher, so a received code of four or more characters
         // enables next; the cursor is moved to the end.
         etVerifyCode.setText(verifyCode);
         etVerifyCode.setSelection(verifyCode.length());
     }
	
	@Override
    protected void onDestroy() {
        // Cancelling stops the timer thread from posting further countdown messages once the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(smsReceiver);
    }
	
	/**
	 * Called from the title bar back button.
	 */
	protected abstract void onNavigateBack();
	/**
	 * Called from next once at least four characters are entered.
	 */
	public abstract void submitVerifyCode();
	/**
	 * Called after the user confirms a new code and the network is available.
	 */
	public abstract void reacquireVerifyCode();

}
