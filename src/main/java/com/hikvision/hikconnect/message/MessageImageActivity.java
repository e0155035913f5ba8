/*
 * Shows one alarm message's picture full-screen, with its type, time and source device, and offers
 * live view, playback, saving and sharing. onCreate reads the alarm from the intent and picks
 * which record drives the button states and the picture: the linked DETECTOR_IPC_LINK record if
 * there is one, otherwise the alarm itself. loadImage fetches the picture through the shared
 * ImageLoader and decrypts it when the record is flagged encrypted. A decrypt-code failure opens
 * showPasswordDialog, whose confirm button stores the password and calls loadImage again, so the
 * two form a retry loop. In landscape, scheduleAutoHide and MessageHandler slide the title and
 * bottom bars away two seconds after the last touch.
 */
package com.hikvision.hikconnect.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.login.DeviceVerifyCodeActivity;
import com.hikvision.hikconnect.open.ShareDialog;
import com.hikvision.hikconnect.realplay.MultiRealPlayActivity;
import com.hikvision.hikconnect.remoteplayback.RemotePlayBackUtils;
import com.videogo.alarm.AlarmLogInfo;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.AlarmType;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceModel;
import com.videogo.filesmgt.Image;
import com.videogo.main.RootActivity;
import com.videogo.universalimageloader.core.DisplayImageOptions;
import com.videogo.universalimageloader.core.ImageLoader;
import com.videogo.universalimageloader.core.assist.FailReason;
import com.videogo.universalimageloader.core.download.DecryptFileInfo;
import com.videogo.universalimageloader.core.listener.ImageLoadingListener;
import com.videogo.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.MD5Util;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.MatrixImageView;
import com.videogo.widget.TitleBar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;

import unnamed.AppConfig;
import unnamed.CameraManager;
import unnamed.CloudApi;
import unnamed.DeviceManager2;
import unnamed.ImageDownloader;

public class MessageImageActivity extends RootActivity {

    /**
     * Read directly by MessageHandler, which animates it out before the bars are hidden.
     */
    TitleBar titleBar;
    ViewGroup menuLayout;
    private TextView menuPlay;
    private TextView menuDownload;
    private TextView menuShare;
    private ViewGroup bottomBar;
    private TextView messageType;
    private TextView messageTime;
    private TextView messageFrom;
    private Button videoButton;
    MatrixImageView imageView;
    private View progressView;
    private CompoundButton menuToggle;
    /**
     * Becomes true once a verify code comes back in onActivityResult. After that the password
     * dialog hides its forgot-password link, shows the parse-failure tip instead of the input
     * prompt, and has no title.
     */
    private boolean encryptKeyEntered = false;

    /**
     * Null until the first share. onConfigurationChanged uses it to resize the dialog's content to
     * the new screen width.
     */
    private ShareDialog shareDialog;
    /**
     * Carries only message 1, the delayed auto-hide of the title, menu and bottom bars.
     */
    private Handler messageHandler;

    /**
     * Points at the field of the most recently built password dialog. onActivityResult writes the
     * verify code into it, and the confirm button reads the password from it.
     */
    EditText passwordEdit;

    /**
     * Last bitmap decoded by loadImage. ShareDialog and GenerateFilePath.saveBitmap use it only
     * after imageView's tag shows a load has completed.
     */
    Bitmap bitmap;

    /**
     * The message on display, taken from the intent extra. The activity finishes at once when the
     * extra is missing.
     */
    AlarmLogInfoEx alarmInfo;

    AppConfig userInfo;

    private ImageLoader imageLoader;
    private ImageDownloader activityHelper;

    /**
     * Set the first time the password dialog opens. Later decrypt failures then show a
     * wrong-password dialog with cancel and retry, instead of reopening the input directly.
     */
    private boolean passwordDialogShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setState(3303);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_image_page);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        menuLayout = (ViewGroup) findViewById(R.id.menu_layout);
        menuPlay = (TextView) findViewById(R.id.menu_play);
        menuDownload = (TextView) findViewById(R.id.menu_download);
        menuShare = (TextView) findViewById(R.id.menu_share);
        bottomBar = (ViewGroup) findViewById(R.id.bottom_bar);
        messageType = (TextView) findViewById(R.id.message_type);
        messageTime = (TextView) findViewById(R.id.message_time);
        messageFrom = (TextView) findViewById(R.id.message_from);
        videoButton = (Button) findViewById(R.id.video_button);
        imageView = (MatrixImageView) findViewById(R.id.image);
        progressView = findViewById(R.id.progress);
        // Without the alarm there is nothing to show, so the activity finishes and returns before
        // any handler, listener or loader is set up.
        alarmInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_ALARM_INFO");
        if (alarmInfo == null) {
            finish();
            return;
        }
        messageHandler = new MessageHandler(this);
        userInfo = AppConfig.getInstance();
        imageLoader = ImageLoader.getInstance();
        activityHelper = new ImageDownloader(this);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Overflow button in the title bar. Its checked state alone decides whether the menu
        // layout shows, and setControlsVisible respects it when the bars come back.
        menuToggle = new CheckTextButton(this);
        menuToggle.setClickable(true);
        menuToggle.setBackgroundResource(R.drawable.common_title_vertical_more_dark_selector);
        menuToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                menuLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        titleBar.addRightView(menuToggle, 0);
        progressView.setVisibility(View.GONE);


        if(alarmInfo!=null){
            // For sourceType 5 the alarm's own name is the title. For other sources, doorbell
            // alarms also use their name and every other type uses its string resource.
            AlarmType at = AlarmType.getAlarmTypeById(alarmInfo.alarmTypeId) ;
            if(alarmInfo.sourceType== 5){
                messageType.setText(alarmInfo.alarmName) ;
            } else {
                 messageType.setText(at == AlarmType.DOORBELL_ALARM ? alarmInfo.alarmName: getString(at.getTextResId())); // 消息类型
            }
            // The source line is filled only when the device is found in DeviceManager2; otherwise
            // it keeps the text from the layout.
            DeviceInfoEx deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(alarmInfo.deviceSerial);
            if(deviceInfo!=null){
                messageFrom.setText(getText(R.string.from) + " " + deviceInfo.getName());// 设备
            }
            messageTime.setText(alarmInfo.alarmTime); // 时间
        }

        // A linked DETECTOR_IPC_LINK record takes precedence for button states. An alarm with no
        // picture URL gets an unchecked, disabled menu toggle and a disabled video button.
        // Unchecking first makes the menu layout collapse.
        AlarmLogInfoEx alarmLogInfo = alarmInfo;
        AlarmType type = alarmLogInfo.getAlarmType();
        AlarmLogInfo alarmlogEntity = alarmLogInfo.linkedAlarm;
        if (null != alarmlogEntity && alarmlogEntity.getAlarmType() == AlarmType.DETECTOR_IPC_LINK) {
            menuToggle.setEnabled(true);
            updateButtonStates(alarmlogEntity);
        } else if (TextUtils.isEmpty(alarmLogInfo.picUrl) || (type.hasAlarmHost() && TextUtils.isEmpty(alarmLogInfo.picUrl))) {
            menuToggle.setChecked(false);
            menuToggle.setEnabled(false);
            videoButton.setEnabled(false);
        } else {
            menuToggle.setEnabled(true);
            updateButtonStates(alarmLogInfo);
        }

        // One listener serves the three menu items, the video button and the image. Tapping the
        // image flips the bars to the opposite of the title bar's current visibility.
        View.OnClickListener onClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.menu_play:
                        openMultiRealPlay(alarmInfo);
                        break;
                    case R.id.menu_download:
                        saveImage();
                        break;
                    case R.id.menu_share:
                        // The tag is set only in onLoadingComplete, so a null tag means no picture
                        // has been decoded yet, for example an encrypted one that was never
                        // unlocked.
                        if (imageView.getTag() == null) {
                            showToastRes(R.string.failload_encrypted_unable_to_share);
                        } else {
                            shareDialog = new ShareDialog(MessageImageActivity.this, bitmap);
                            shareDialog.show();
                        }
                        break;
                    case R.id.video_button:
                        RemotePlayBackUtils.startFromAlarm(MessageImageActivity.this, alarmInfo);
                        overridePendingTransition(R.anim.window_anim_slide_in_right, R.anim.window_anim_fade_out);
                        break;
                    case R.id.image:
                        setControlsVisible(titleBar.getVisibility() != View.VISIBLE);
                        break;
                }
            }
        };
        videoButton.setOnClickListener(onClick);
        menuPlay.setOnClickListener(onClick);
        menuDownload.setOnClickListener(onClick);
        menuShare.setOnClickListener(onClick);
        imageView.setOnClickListener(onClick);
        // Dragging or zooming hides the bars at once, and setControlsVisible(false) also drops any
        // pending auto-hide.
        imageView.setOnActionListener(new MatrixImageView.OnActionListener() {

            @Override
            public void onDrag() {
                setControlsVisible(false);
            }

            @Override
            public void onZoom() {
                setControlsVisible(false);
            }
        });

        // Returning true makes the bar consume touches on its own background, so they stop there
        // and do not fall through to a view beneath it. Child buttons still get their touches
        // first.
        titleBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        bottomBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        final AlarmType alarmType = alarmInfo.getAlarmType();
        final AlarmLogInfo detector = alarmInfo.linkedAlarm;
        // Picks the picture source. sourceType 5 uses one of two bundled drawables (alarmTypeId 1
        // or anything else) and downloads nothing. A linked detector record's picture comes next,
        // then the alarm's own picUrl. Otherwise the view shows the type's detail drawable.
        if (alarmInfo.sourceType == 5) {
            if (alarmInfo.alarmTypeId == 1) {
                imageView.setImageResource(R.drawable.pyro_alarm_big);
            } else {
                imageView.setImageResource(R.drawable.pyro_event_big);
            }

        } else if (detector != null && detector.getAlarmType() == AlarmType.DETECTOR_IPC_LINK) {
            loadImage(detector);
        } else if (!TextUtils.isEmpty(alarmInfo.picUrl)) {
            loadImage(alarmInfo);
        } else {
            // Cancels any display task still bound to imageView, so a late download cannot replace
            // the fallback drawable.
            imageLoader.cancelDisplayTask(imageView);
            imageView.setImageResource(alarmType.getDetailDrawableResId());
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets live view (menuPlay) and playback (videoButton) for the given record. Both need the
     * device and the camera to be found by serial. An online device enables both. An offline
     * device allows playback only, and only when its host device is online and is an R1 or N1;
     * otherwise both are disabled.
     */
    private void updateButtonStates(AlarmLogInfo detector) {
        DeviceInfoEx deviceInfoEx;
        deviceInfoEx = DeviceManager2.getInstance().getDeviceBySerial(detector.deviceSerial);
        CameraInfoEx cameraInfoEx = CameraManager.getInstance().getCameraBySerial(detector.deviceSerial);
        if (deviceInfoEx == null || cameraInfoEx == null) {
            menuPlay.setEnabled(false);
            videoButton.setEnabled(false);
        } else {
            final boolean online = deviceInfoEx.isOnline();
            if (online) {
                menuPlay.setEnabled(true);
                videoButton.setEnabled(true);
            } else {
                DeviceInfoEx host = DeviceManager2.getInstance().getDeviceBySerial(deviceInfoEx.getHostSerial());
                CloudApi.getInstance();
                boolean stomd = (host!=null && host.isOnline() && (host.getDeviceModel() == DeviceModel.R1 || host.getDeviceModel() == DeviceModel.N1));
                if(stomd){
                    videoButton.setEnabled(true);
                    menuPlay.setEnabled(false);
                }else{
                    videoButton.setEnabled(false);
                    menuPlay.setEnabled(false);
                }

            }
            // A record with recordInfo whose device fails any one check (storageStatus 0,
            // playbackStatus not 1, or recordFlags bit 1 clear) loses playback. It keeps playback
            // if its host serial is found or recordFlags has bit 4 set. Example: storageStatus 0,
            // host not found, recordFlags 1 gives 1&4 = 0, so the button is disabled; recordFlags
            // 5 keeps it.
            if(!TextUtils.isEmpty(detector.recordInfo) && (deviceInfoEx.getStorageStatus()==0 || deviceInfoEx.playbackStatus!=1 || (detector.recordFlags&1)==0)){
                   if(   DeviceManager2.getInstance().findDeviceBySerial(deviceInfoEx.getHostSerial())==null){
                       if((detector.recordFlags&4)==0){
                           videoButton.setEnabled(false);
                       }

                   }
            }
        }
    }

    /**
     * Restarts the auto-hide timer on return. onPause removes the pending message so the hide
     * animation never runs while the page is in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        scheduleAutoHide();
    }

    @Override
    protected void onPause() {
        super.onPause();
        messageHandler.removeMessages(1);
    }

    /**
     * Runs before the touch reaches any view, so every touch anywhere restarts the two-second
     * timer. The bars hide only after two seconds with no touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        scheduleAutoHide();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Rearranges the info area in place. Landscape puts type, time and source in one row (time
     * right of type, source right of time, source on one ellipsized line), makes the video button
     * compact with 10dp bottom padding, and starts auto-hide.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            RelativeLayout.LayoutParams time = (RelativeLayout.LayoutParams) messageTime.getLayoutParams();
            time.topMargin = 0;
            time.leftMargin = Utils.dip2px(this, 15);
            time.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // In RelativeLayout an anchor of 0 removes the rule, so BELOW is cleared before
            // RIGHT_OF is set.
            time.addRule(RelativeLayout.BELOW, 0);
            time.addRule(RelativeLayout.RIGHT_OF, R.id.message_type);
            RelativeLayout.LayoutParams from = (RelativeLayout.LayoutParams) messageFrom.getLayoutParams();
            from.topMargin = 0;
            from.leftMargin = Utils.dip2px(this, 15);
            from.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            from.addRule(RelativeLayout.BELOW, 0);
            from.addRule(RelativeLayout.RIGHT_OF, R.id.message_time);
            messageFrom.setSingleLine(true);
            messageFrom.setEllipsize(TextUtils.TruncateAt.END);
            videoButton.setBackgroundResource(R.drawable.full_video_button_selector);
            videoButton.setTextColor(getResources().getColorStateList(R.color.message_full_video_button_selector));
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoButton.getLayoutParams();
            param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bottomBar.setPadding(bottomBar.getPaddingLeft(), bottomBar.getPaddingTop(), bottomBar.getPaddingRight(), Utils.dip2px(this, 10));
            scheduleAutoHide();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout.LayoutParams time = (RelativeLayout.LayoutParams) messageTime.getLayoutParams();
            time.topMargin = Utils.dip2px(this, 3);
            time.leftMargin = 0;
            time.width = ViewGroup.LayoutParams.MATCH_PARENT;
            time.addRule(RelativeLayout.BELOW, R.id.message_type);
            time.addRule(RelativeLayout.RIGHT_OF, 0);
            RelativeLayout.LayoutParams from = (RelativeLayout.LayoutParams) messageFrom.getLayoutParams();
            from.topMargin = Utils.dip2px(this, 3);
            from.leftMargin = 0;
            from.width = ViewGroup.LayoutParams.MATCH_PARENT;
            from.addRule(RelativeLayout.BELOW, R.id.message_time);
            from.addRule(RelativeLayout.RIGHT_OF, 0);
            messageFrom.setSingleLine(false);
            messageFrom.setEllipsize(null);
            videoButton.setBackgroundResource(R.drawable.login_btn_selector);
            videoButton.setTextColor(getResources().getColorStateList(R.color.message_video_button_selector));
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoButton.getLayoutParams();
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            param.height = Utils.dip2px(this, 39);
            bottomBar.setPadding(bottomBar.getPaddingLeft(), bottomBar.getPaddingTop(), bottomBar.getPaddingRight(), Utils.dip2px(this, 30));
            messageHandler.removeMessages(1);
        }
        // 更新dialog状态
        if (null != shareDialog) {
            // Sets the share dialog's content width to the display's widthPixels after rotation,
            // so it spans the new screen width.
            ShareDialog dialog = shareDialog;
            dialog.contentView.getLayoutParams().width = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 35 matches the forgot-password launch in showPasswordDialog. The returned
        // verify code is shown in plain single-line text, the field is disabled so it cannot be
        // edited, and the cursor is placed after the last character.
        if (requestCode == 35 && resultCode == RESULT_OK && passwordEdit != null) {
            String verifyCode = data.getStringExtra("encryptKey");
            passwordEdit.setText(verifyCode);
            passwordEdit.setTransformationMethod(SingleLineTransformationMethod.getInstance());
            passwordEdit.setEnabled(false);
            passwordEdit.setSelection(verifyCode.length());
            encryptKeyEntered = true;
        }

    }

    /**
     * When the activity's alarm has a linked DETECTOR_IPC_LINK record, that record replaces the
     * argument, so live view opens the linked device's serial and channel.
     */
    private void openMultiRealPlay(AlarmLogInfo alarmLogInfo) {
        AlarmLogInfo linked = alarmInfo.linkedAlarm;
        if(linked!=null && linked.getAlarmType() == AlarmType.DETECTOR_IPC_LINK){
            alarmLogInfo = linked;
        }
        Intent intent = new Intent(this, MultiRealPlayActivity.class);
        intent.putExtra("deviceSerial", alarmLogInfo.deviceSerial);
        intent.putExtra("channelNo", alarmLogInfo.channelNo);
        intent.putExtra("from_alarmInfo", true);
        intent.putExtra("com.videogo.EXTRA_ACTIVITY_NAME", getClass().getName());
        startActivity(intent);
        overridePendingTransition(R.anim.window_anim_slide_in_right, R.anim.window_anim_fade_out);
    }

    /**
     * Builds the decryption password prompt for the record whose picture failed to decrypt. It is
     * reached from the load failure handler and from that handler's retry button.
     */
    void showPasswordDialog(final AlarmLogInfo alarmInfo) {
        final DeviceInfoEx device = DeviceManager2.getInstance().getDeviceBySerial(alarmInfo.deviceSerial);
        passwordDialogShown = true;
        View view = LayoutInflater.from(MessageImageActivity.this).inflate(R.layout.password_error_layout, null);
        passwordEdit = (EditText) view.findViewById(R.id.new_password);
        // Caps the typed password at 16 characters.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        TextView tipText = (TextView) view.findViewById(R.id.message1);

        TextView tipText2 = (TextView) view.findViewById(R.id.message2);
        final TextView forgetPwd = (TextView) view.findViewById(R.id.forget_pwd);
        // The forgot-password link shows only when the device is unknown, or when it reports
        // support_remote_auth_randcode 1, and no verify code has been entered yet. Example: a
        // known device reporting 0 always hides it.
        if (device != null && device.getSupportValue("support_remote_auth_randcode") != 1) {
            forgetPwd.setVisibility(View.GONE);
        } else {
            if (encryptKeyEntered) {
                forgetPwd.setVisibility(View.GONE);
            } else {
                forgetPwd.setVisibility(View.VISIBLE);
            }
        }
        forgetPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The verify code comes back in onActivityResult
                startActivityForResult(new Intent(MessageImageActivity.this, DeviceVerifyCodeActivity.class).putExtra("com.videogo.EXTRA_DEVICE_ID", alarmInfo.deviceSerial), 35);
                overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
            }
        });
        if (!encryptKeyEntered) {
            tipText.setText(R.string.message_encrypt_inputpsw_tip_title);
        } else {
            tipText.setText(R.string.parse_pwd_failure);
        }
        tipText2.setVisibility(View.GONE);
        // The positive button is labelled cancel and finishes the activity; the negative button is
        // labelled confirm and tries the password. Cancelling with back also finishes, so the page
        // never stays open on an undecryptable picture.
        Dialog dialog = new AlertDialog.Builder(MessageImageActivity.this).setView(view).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The password counts as the device password only when MD5(MD5(password)) equals
                // the stored hash; only then is it set and persisted. Whether or not it matches,
                // it always becomes the device's encryptPassword for this decryption.
                String password = passwordEdit.getText().toString();
                if (device != null) {
                    if (device.getPasswordHash() != null
                            && device.getPasswordHash().equals(MD5Util.getMD5String(MD5Util.getMD5String(password)))) {
                        device.setPassword(password, false);
                        DevPwdUtil.savePassword(MessageImageActivity.this,
                                device.getDeviceSerial(), password, userInfo.userName, device.getSupportValue("support_modify_pwd"));
                    }
                    device.encryptPassword=password;
                } else {
                    // With no local device, the password is persisted under the alarm's serial
                    // with 0 as the modify-password support value.
                    DevPwdUtil.savePassword(MessageImageActivity.this,
                            MessageImageActivity.this.alarmInfo.deviceSerial, password, userInfo.userName, 0);
                }
                // The retry uses the same record as onCreate (the linked detector record if
                // present, else the alarm), not this method's argument.
                AlarmLogInfo alarmLogInfo = MessageImageActivity.this.alarmInfo.linkedAlarm;
                AlarmLogInfo target = MessageImageActivity.this.alarmInfo;
                if(null != alarmLogInfo && alarmLogInfo.getAlarmType() == AlarmType.DETECTOR_IPC_LINK){
                    target = alarmLogInfo;
                }
                loadImage(target);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        }).create();
        if (!encryptKeyEntered) {
            dialog.setTitle(R.string.realplay_encrypt_password_error_title);
        }
        // Opens the dialog with the keyboard up. Flag 1 in showSoftInput is
        // InputMethodManager.SHOW_IMPLICIT.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.showSoftInput(passwordEdit, 1);
    }

    /**
     * Holds the activity only through a WeakReference, so a queued hide message does not keep a
     * finished activity strongly reachable.
     */
    static final class MessageHandler extends Handler {
        WeakReference<MessageImageActivity> activityRef;

        MessageHandler(MessageImageActivity act) {
            activityRef = new WeakReference<MessageImageActivity>(act);
        }

        @Override
        public final void handleMessage(Message paramMessage) {
            final MessageImageActivity activity = activityRef.get();
            switch (paramMessage.what) {
                case 1:
                    // Slide the title bar and the bottom bar out, then hide them
                    Animation up = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top);
                    // Both animations last 800 ms with linear speed, so the title bar, menu and
                    // bottom bar leave together.
                    up.setDuration(800l);
                    up.setInterpolator(new LinearInterpolator());
                    Animation down = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
                    down.setDuration(800l);
                    down.setInterpolator(new LinearInterpolator());
                    up.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        // Only the upward animation has a listener. Its end hides all the bars,
                        // and since setControlsVisible(false) removes pending messages, no second
                        // hide is queued.
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            activity.setControlsVisible(false);
                        }
                    });
                    activity.titleBar.startAnimation(up);
                    activity.menuLayout.startAnimation(up);
                    activity.bottomBar.startAnimation(down);
                    break;

            }
        }
    }

    void loadImage(final AlarmLogInfo alarmInfo) {
        // Caches in memory and on disk and decrypts only when the record is flagged encrypted. The
        // downloader gets the serial and checksum through DecryptFileInfo. my_cover620 is the
        // placeholder for an empty URI, a load failure and a decrypt failure.
        DisplayImageOptions build = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).needDecrypt(alarmInfo.encrypted)
                .showImageForEmptyUri(R.drawable.my_cover620).showImageOnFail(R.drawable.my_cover620).showImageOnDecryptFail(R.drawable.my_cover620)
                .extraForDownloader(new DecryptFileInfo(alarmInfo.deviceSerial, alarmInfo.checksum)).build();
        ImageLoadingListener l = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Only DECRYPT_CODE_ERROR leads to a dialog; every other failure just hides the
                // spinner and leaves the placeholder. A first failure opens the password input
                // directly. Later ones first show a wrong-password dialog whose cancel finishes
                // the activity and whose retry reopens the input.
                if (!isFinishing()) {
                    if (failReason.getType() == FailReason.FailType.DECRYPT_CODE_ERROR ) {
                        if(passwordDialogShown) {
                            new AlertDialog.Builder(MessageImageActivity.this)
                                .setMessage(R.string.common_passwd_error)
                                .setPositiveButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                .setNegativeButton(R.string.retry,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showPasswordDialog(alarmInfo);
                                        }
                                    })
                                .show();
                        } else {
                            showPasswordDialog(alarmInfo);
                        }
                    }
                }
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The bitmap is stored and also set as the view's tag; the tag is what save and
                // share check. An encrypted picture that decodes also sends the
                // ALARM_MESSAGE_DISPLAY_PASSWORD_UPDATE broadcast.
                bitmap = loadedImage;
                if (alarmInfo.encrypted) {
                    Intent intentBroadCast = new Intent();
                    intentBroadCast.setAction("com.vedeogo.action.ALARM_MESSAGE_DISPLAY_PASSWORD_UPDATE");
                    sendBroadcast(intentBroadCast);
                }
                progressView.setVisibility(View.GONE);
                view.setTag(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressView.setVisibility(View.GONE);
            }
        };
        // Progress updates are ignored; the spinner only switches between shown and hidden.
        ImageLoadingProgressListener p = new ImageLoadingProgressListener() {

            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }
        };
        // The loader binds the request to imageView, which is what cancelDisplayTask in onCreate
        // targets.
        imageLoader.displayImage(alarmInfo.picUrl, imageView, build, l, p);
    }

    /**
     * The menu layout shows only when the bars are visible and the overflow toggle is checked.
     * Showing restarts the auto-hide timer; hiding removes any pending hide.
     */
    private void setControlsVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        menuLayout.setVisibility(visible && menuToggle.isChecked() ? View.VISIBLE : View.GONE);
        if (visible) {
            scheduleAutoHide();
        } else {
            messageHandler.removeMessages(1);
        }
    }

    @SuppressWarnings("deprecation")
    private void scheduleAutoHide() {
        // Removing first keeps at most one hide message queued. Nothing is queued when the title
        // bar is hidden or the screen is not landscape; in portrait the bars stay up.
        messageHandler.removeMessages(1);
        if (titleBar.getVisibility() != View.VISIBLE || getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        messageHandler.sendEmptyMessageDelayed(1, 2000l);
    }

    private void saveImage() {
        // Checks in order: a decoded picture (the view's tag), a usable SD card, and at least
        // 10485760 bytes (10 × 1024 × 1024) free. Each failed check shows its own toast and stops.
        if (imageView.getTag() == null) {
            showToastRes(R.string.failload_encrypted_unable_to_save);
        } else if (!SDCardUtil.isSDCardUseable()) {
            showToastRes(R.string.remoteplayback_SDCard_disable_use);
        } else if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            showToastRes(R.string.remoteplayback_capture_fail_for_memory);
        } else {
            try {
                String fileName, fileNamel;
                // The picture path gets ".jpeg" and the thumbnail path ".jpg". The record is
                // inserted and the success toast shown only when saveBitmap returns true. A null
                // thumbnail path or a false result ends silently, and an IOException is only
                // printed.
                fileName = GenerateFilePath.generateFilePath(userInfo.userId, "",
                        alarmInfo.deviceSerial);
                fileNamel = GenerateFilePath.generateThumbnailPath(fileName);
                if (null != fileNamel) {
                    fileName = fileName + ".jpeg";
                    fileNamel = fileNamel + ".jpg";
                    if (GenerateFilePath.saveBitmap(bitmap, fileName, fileNamel)) {
                        insertImageRecord(fileName, fileNamel);
                        showToastRes(R.string.alarm_message_save_success);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    final Uri insertImageRecord(String fileName, String fNamel) {
        // The capacity of 7 matches the seven columns put below. The device serial fills both
        // cameraID and deviceID.
        ContentValues cv = new ContentValues(7);
        cv.put("cameraID", alarmInfo.deviceSerial);
        cv.put("deviceID", alarmInfo.deviceSerial);
        Calendar calendar = Calendar.getInstance();
        // osdTime is today's date with hour, minute and second set to 0 in the default time zone.
        // The millisecond field is not reset by this set call.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        cv.put("osdTime", calendar.getTimeInMillis());
        cv.put("type", 0);
        cv.put("filePath", fileName);
        cv.put("thumbPath", fNamel);
        cv.put("user", (userInfo != null) ? userInfo.userName : "");
        Uri uri = null;
        try {
            // Any exception from the insert is swallowed, leaving the result null.
            uri = getContentResolver().insert(Image.ImageContent.CONTENT_URI, cv);
        } catch (Exception e) {

        }
        return uri;
    }

}
