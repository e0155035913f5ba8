/*
 * Runs the first email registration step: the user enters an email, loads a captcha picture, types
 * its code, and asks the server to send an email code. Network work runs on background threads
 * that report back only through MessageHandler with integer message types, and the handler updates
 * views on the thread that created it in onCreate. A captcha identifier made on each refresh ties
 * the picture to the later request. On success the handler opens the next step and starts a
 * countdown that keeps the next button disabled until it ends, and onDestroy stops it.
 */
package com.hikvision.hikconnect.register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.register.registerforemail.RegisterEmailTwoStep;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.main.RootActivity;
import com.videogo.restful.bean.req.GetEmailRegister;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.other.GetEmailCodeForRegisterReq;
import com.videogo.restful.model.other.GetSmsCodeForRegisterResp;
import com.videogo.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import unnamed.ActivityStack;
import unnamed.CloudApi;
import unnamed.LoadingDialog;
import unnamed.RegisterManager;

public class RegisterStepOne extends RootActivity implements View.OnClickListener
{
    /**
     * Message types posted to MessageHandler by the worker threads and the countdown task;
     * handleMessage switches on them, so a new value needs a matching case there.
     */
    private final static int REFRESH_VERIFY_CODE_SUC = 1;
    private final static int REFRESH_VERIFY_CODE_FAIL = 2;
    private final static int GET_CODE_FAIL = 3;
    private final static int GET_CODE_SUC = 4;
    private final static int GET_CODE_TIMER = 5;
    private final static int GET_CODE_TIMER_OVER = 6;


    EditText phoneNoEdit;
    EditText verifyCodeEdit;
    private ImageView verifyCodeImage;
    private Drawable defaultVerifyCodeImage;
    private ProgressBar verifyCodeProgress;
    private TextView refreshText;
    private Button nextButton, previousButton;

    private Button cancelButton;

    /***获取验证码时返回的验证码标识***/
    String identyCode;

    /**
     * Created in onCreate on the main thread, so messages sent from worker and timer threads are
     * handled there; senders check it for null before posting.
     */
    MessageHandler messageHandler = null;
    private LoadingDialog loadingDialog = null;
    private TextView phoneNoLabel;
    private TextView registerTitle;

    /**
     * Area chosen on the previous screen, read from the launching intent and passed unchanged to
     * the next step.
     */
    private AreaItem areaItem = null;
    /**
     * Kept so onDestroy can stop a running countdown; each successful request stores a new Timer
     * here.
     */
    private Timer countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        areaItem = (AreaItem)getIntent().getSerializableExtra("areaItem");

        ActivityStack.getInstance().putActivity(this.getLocalClassName(), this);
        setContentView(R.layout.register_step_one);

        messageHandler = new MessageHandler();

        cancelButton = (Button)findViewById(R.id.cancel_btn);
        nextButton = (Button)findViewById(R.id.next_btn);
        previousButton = (Button)findViewById(R.id.previous_btn);
        phoneNoEdit = (EditText)findViewById(R.id.phone_no_et);
        verifyCodeEdit = (EditText)findViewById(R.id.verify_code_et);
        verifyCodeImage = (ImageView)findViewById(R.id.verify_code_img);
        verifyCodeProgress = (ProgressBar)findViewById(R.id.verify_code_progress);
        refreshText = (TextView)findViewById(R.id.refresh);
        phoneNoLabel = (TextView)findViewById(R.id.phone_no_tv);
        registerTitle = (TextView)findViewById(R.id.register_tv);

        loadingDialog = new LoadingDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is in flight;
        // MessageHandler dismisses it when a message arrives.
        loadingDialog.setCancelable(false);

        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        refreshText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Prefills the field from phone_no_key in the videoGo preferences, or leaves it empty when
        // absent; the lines after relabel the same field for email entry.
        String mPhoneNo = getSharedPreferences("videoGo", 0).getString("phone_no_key", "");
        phoneNoEdit.setText(mPhoneNo);
        registerTitle.setText(R.string.register_title_email);
        phoneNoLabel.setText(R.string.register_email);
        phoneNoEdit.setHint(R.string.register_email_et);
        // Caps input at 50 characters; setFilters replaces any filters the field had before, such
        // as ones from the layout.
        phoneNoEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    private void focusVerifyCode()
    {
        verifyCodeEdit.requestFocus();
        // Collapsing the selection to its end puts the cursor after the existing text, ready for
        // the user to correct it after an error.
        verifyCodeEdit.setSelection(verifyCodeEdit.getSelectionEnd());
    }

    private void focusPhoneNo()
    {
    	phoneNoEdit.requestFocus();
    	phoneNoEdit.setSelection(phoneNoEdit.getSelectionEnd());
    }

    @Override
    public void onClick(View button)
    {
        switch(button.getId())
        {
        case R.id.cancel_btn:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.register_abort_dialog_content));
            builder.setTitle(getString(R.string.register_abort_dialog_title));
            builder.setPositiveButton(getString(R.string.register_abort_dialog_sure), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    if ( !RegisterStepOne.this.isFinishing())
                    {
                        dialog.dismiss();
                    }
                    // Clears every key in the videoGo preferences, including the stored value used
                    // to prefill the email, before leaving the flow.
                    RegisterStepOne.this.getSharedPreferences("videoGo", Context.MODE_PRIVATE).edit().clear()
                    .commit();
                    ActivityUtils.abortRegister(RegisterStepOne.this);
                }
            });

            builder.setNegativeButton(getString(R.string.register_abort_dialog_cancel),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        if ( !RegisterStepOne.this.isFinishing())
                        {
                            dialog.dismiss();
                        }
                    }
                });

            builder.create().show();
            break;
        case R.id.next_btn:
            // Only emptiness is checked locally; other problems with the email or captcha come
            // back as server error codes that MessageHandler turns into messages.
            if (TextUtils.isEmpty(phoneNoEdit.getText().toString()))
            {
            	showToastRes(R.string.register_email_is_null);
                focusPhoneNo();
                return;
            }
            loadingDialog.show();

            // The request runs off the main thread and sends identyCode, the email and the typed
            // captcha together; identyCode holds the value from the last refresh and is null if
            // refresh was never tapped.
            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    try
                    {
                        RegisterManager registerManager = RegisterManager.getInstance();
                        String code = identyCode;
                        String email = phoneNoEdit.getText().toString();
                        String imageCode = verifyCodeEdit.getText().toString();
                        CloudApi cloudApi = registerManager.restfulManager;
                        GetEmailRegister register = new GetEmailRegister();
                        register.setIdentyCode(code);
                        register.setEmail(email);
                        register.setImageCode(imageCode);
                        cloudApi.apiClient.post(new GetEmailCodeForRegisterReq().buidParams(register),
                            "/api/other/email/regist", new GetSmsCodeForRegisterResp());

                        // Reaching this point means post returned without throwing, which the
                        // handler treats as the email code having been sent.
                        if (messageHandler != null)
                        {
                            Message msg = Message.obtain();
                            msg.what = GET_CODE_SUC;
                            messageHandler.sendMessage(msg);
                        }
                    }
                    catch (VideoGoNetSDKException e)
                    {
                        if (messageHandler != null)
                        {
                            Message msg = Message.obtain();
                            msg.what = GET_CODE_FAIL;
                            // The server error code travels in arg1 so the handler can pick the
                            // message and the field to focus.
                            msg.arg1 = e.getErrorCode();
                            messageHandler.sendMessage(msg);
                        }
                    }
                }
            }).start();
            break;
        case R.id.previous_btn:
            onBackPressed();
            break;
        case R.id.refresh:
            // A new identifier for each picture; the code typed for it is sent with the same one.
            refreshText.setClickable(false);
            identyCode = UUID.randomUUID().toString();
            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    // Runs on a worker thread; a null drawable counts as failure, and the image is
                    // kept in a field for the handler to show. Refresh stays unclickable until
                    // either result is handled, so two loads cannot overlap.
                    defaultVerifyCodeImage = CloudApi.loadCaptchaImage(identyCode);
                    messageHandler.sendEmptyMessage(defaultVerifyCodeImage != null ? REFRESH_VERIFY_CODE_SUC
                        : REFRESH_VERIFY_CODE_FAIL);
                }
            }).start();
            break;
        default:
            break;
        }

    }

    final class MessageHandler extends Handler
    {

        @Override
        public void handleMessage(Message msg)
        {
            // Runs for every message type, countdown ticks included, so the dialog shown for a
            // request is closed by whichever message arrives first.
            loadingDialog.dismiss();
            switch(msg.what)
            {
            case REFRESH_VERIFY_CODE_SUC:
                // Clears any code typed for the previous picture, since that code belonged to the
                // old identifier.
                verifyCodeEdit.setText("");
                refreshText.setClickable(true);
                verifyCodeProgress.setVisibility(View.INVISIBLE);
                verifyCodeImage.setImageDrawable(defaultVerifyCodeImage);
                verifyCodeImage.setVisibility(View.VISIBLE);
                break;
            case REFRESH_VERIFY_CODE_FAIL:
                verifyCodeEdit.setText("");
                refreshText.setClickable(true);
                showToastRes(R.string.load_image_fail);
                break;
            case GET_CODE_FAIL:
            {
                int errorCode = msg.arg1;
                // Each listed server code selects a message and, for some, moves focus to the
                // field the user should fix; any other code is shown together with its number.
                switch(errorCode)
                {
                case 101021:
				showToastRes(R.string.register_para_exception);
				focusVerifyCode();
                    break;
                case 101019:
				showToastRes(R.string.register_user_name_exist);
                    break;
                case 101009:
                    showToastRes(R.string.email_not_match_user_name);
                    break;
                case 101008:
				showToastRes(R.string.register_email_illeagel);
				focusPhoneNo();
                    break;
                case 101032:
				showToastRes(R.string.email_info_is_invalidate);
				focusPhoneNo();
                    break;
                case 101006:
                case 101026:
				showToastRes(R.string.register_email_used);
				focusPhoneNo();
                    break;
                case 101020:
				showToastRes(R.string.register_email_get_only_once);
				focusPhoneNo();
                    break;
                case 101011:
				showToastRes(R.string.verify_code_incorret);
				focusVerifyCode();
                    break;
                default:
				showToastWithCode(R.string.register_get_verify_code_fail, errorCode);

                }
                break;
            }
            case GET_CODE_SUC:
                // Navigation and the countdown both depend on the launching intent having extras;
                // without them the success message only dismisses the loading dialog. usertype
                // reads as 0 when absent, the same value the enterprise path sets.
                Bundle bundle = RegisterStepOne.this.getIntent().getExtras();
                if(bundle != null)
                {
                    final int userFilter = bundle.getInt("usertype");
                    Intent intent = new Intent(RegisterStepOne.this, RegisterEmailTwoStep.class);
                    intent.putExtra("phone_no_key", phoneNoEdit.getText().toString());
                    intent.putExtra("usertype", userFilter);
                    intent.putExtra("areaItem", areaItem);
                    intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
                    // Next stays disabled and refresh stays hidden until the countdown ends, so no
                    // second request can be sent during it.
                    nextButton.setEnabled(false);
                    refreshText.setVisibility(View.INVISIBLE);
                    final Timer timer = new Timer();
                    countdownTimer = timer;
                    timer.schedule(new TimerTask()
                    {
                        // Counts down from 60: the first run comes one second after scheduling and
                        // posts 59, then 58 and so on down to 0; on the 61st run the value hits
                        // -1, the over message is posted and both the task and the timer are
                        // cancelled, about 61 seconds after success.
                        int initTimer = 60;

                        @Override
                        public void run()
                        {
                            initTimer--;
                            LogUtil.debug("timer", "" + initTimer);
                            if(initTimer == -1)
                            {
                                if(messageHandler != null)
                                {
                                    Message msg = Message.obtain();
                                    msg.what = GET_CODE_TIMER_OVER;
                                    messageHandler.sendMessage(msg);
                                }
                                this.cancel();
                                timer.cancel();
                            }
                            else
                            {
                                if(messageHandler != null)
                                {
                                    Message msg = Message.obtain();
                                    msg.what = GET_CODE_TIMER;
                                    msg.arg1 = initTimer;
                                    messageHandler.sendMessage(msg);
                                }
                            }
                        }
                    }, 1000, 1000);

                    // The next step starts right after scheduling; the countdown keeps ticking for
                    // this activity in the background, so coming back here shows the seconds left.
                    startActivity(intent);
                }
                break;
            case GET_CODE_TIMER:
                int timerCount = msg.arg1;
                // Appends the remaining seconds in full-width parentheses, e.g. a count of 59
                // shows the label followed by （59）.
                nextButton.setText(getString(R.string.register_get_sms_code_next) + "（" + timerCount + "）");
                break;
            case GET_CODE_TIMER_OVER:
                // Restores the button and the refresh link once the countdown is over, allowing a
                // new request with a fresh captcha.
                nextButton.setEnabled(true);
                nextButton.setText(R.string.register_get_sms_code_next);
                refreshText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The countdown timer runs on its own thread, so cancelling it here stops ticks after the
        // activity is gone; it is null when no request succeeded.
        if (countdownTimer != null)
        {
            countdownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
