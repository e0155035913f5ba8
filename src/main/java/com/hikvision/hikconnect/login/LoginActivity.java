/*
 * Implements a login screen where the user signs in either by account name or by phone number with
 * a dialing-code prefix. onCreate reads intent extras and the shared AppConfig, wires every
 * clickable view to the single onClick switch, and prefills the fields through refreshInputs.
 * Pressing login validates the fields, then login() writes the credentials into AppConfig and
 * calls LoginManager on a background thread. The result comes back as a message to
 * LoginResultHandler, which runs on the main thread. On success it opens the main screen or a
 * notification target; on failure it shows a toast, a dialog or a follow-up screen chosen by the
 * error code. The same handler also receives soft-keyboard show and hide messages from the
 * ResizeLinearLayout and the outcome of the quick-add weak-user check.
 */
package com.hikvision.hikconnect.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.accountmgt.AreaSelectActivity;
import com.hikvision.hikconnect.localmgt.UpdateMyTabEvent;
import com.hikvision.hikconnect.leavemessage.LeaveMessageListActivity;
import com.hikvision.hikconnect.message.MessageActivity;
import com.hikvision.hikconnect.open.common.OpenAccessInfo;
import com.hikvision.hikconnect.open.common.OpenAccessInfoKeeper;
import com.hikvision.hikconnect.open.common.OpenService;
import com.hikvision.hikconnect.password.RetrievePwdStepOne;
import com.hikvision.hikconnect.register.RegisterSelectUserType;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.eventbus.UpdateMainTabEvent;
import com.videogo.main.RootActivity;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.weakUser.IWeakUserBiz;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.ResizeLinearLayout;

import de.greenrobot.event.EventBus;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import unnamed.ActionSheetDialog;
import unnamed.ActivityStack;
import unnamed.AppConfig;
import unnamed.LoginManager;
import unnamed.PreferenceKey;
import rx.Observable;

/**
 * Acts as the click listener for its own views, so every button and tab on the page is handled by
 * the one switch in onClick, keyed by view id.
 */
public class LoginActivity extends RootActivity implements View.OnClickListener {
    @Bind(R.id.login_close_btn)
    Button mCloseButton;
    /**
     * Natural width of the tab indicator image, measured once in onCreate; it is the distance the
     * indicator slides between the name tab and the phone tab.
     */
    private int indicatorWidth;
    @Bind(R.id.quick_add)
    TextView mQuickAdd;
    private ImageView scrollbar; //scroll bar
    private ScrollView scrollView3;
    /**
     * Reports soft-keyboard visibility; its showing flag is what lets handler case 6 act only on
     * the first show.
     */
    private ResizeLinearLayout parentView = null;
    EditText usernameEt = null;
    EditText passwordEt = null;
    private Button loginBtn = null;
    private TextView registerNowTv = null;
    private TextView forgetPwdTv = null;
    /**
     * Holds the dialing-code prefix; it is visible only in phone mode, and its trimmed text is
     * prepended to the user name when logging in.
     */
    EditText regionEt = null;
    String account = null;
    String password = null;
    /**
     * Id of the area last picked from the dialing-code list, -1 until one is picked; it is sent
     * back to AreaSelectActivity so that screen can start from the current choice.
     */
    private int regionalCountryId = -1;
    /**
     * While this is non-null, refreshInputs blanks the credential fields instead of restoring the
     * saved ones; onPause resets it.
     */
    private String pendingLoginData = null;
    private AppConfig loginInfo = null;
    /**
     * Created in onCreate on the main thread, so handleMessage always runs there, even for
     * messages sent from the login thread or the Rx subscriber.
     */
    LoginResultHandler resultHandler = null;
    /**
     * Comma-separated extra taken from the launching intent; after a successful login, its first
     * field picks which screen opens.
     */
    String notificationExt = null;
    String notificationMessage = null;
    private TextView telCodeBtn = null;
    // 1: phone number login, 2: account name login
    int loginType = 2;
    private int indicatorStart = 0;
    /**
     * startTime, loginDoneTime and userInfoDoneTime are stamped by the login thread and turned
     * into phase durations in handler case 1.
     */
    private long startTime;
    private long loginDoneTime;
    private long userInfoDoneTime;
    private long cameraListDoneTime;
    /**
     * When false, Back closes every activity in ActivityStack instead of only this screen; a
     * PUSH_ENABLED preference forces it to true.
     */
    private boolean closable;
    /**
     * From the intent, defaulting to true; quick-add is shown only when this and the SOUND_ENABLED
     * preference are both true.
     */
    private boolean showQuickAdd;
    static String GOOGLE_PLUS_SCOPE = "https://www.googleapis.com/auth/plus.login";
    private static final String GOOGLE_OAUTH_SCOPE = "oauth2: https://www.googleapis.com/auth/userinfo.profile " + GOOGLE_PLUS_SCOPE;
    /**
     * Token passed to the most recent login, or the one stored in AppConfig; an empty string means
     * a plain account login.
     */
    private String currentOauth;
    private OpenService openService;
    private TextView countryTv;
    private ImageView nameTypeImage;
    private ImageView phoneTypeImage;

    /**
     * Message 10000 re-runs refreshInputs. Message 10001 carries an OpenAccessInfo: it drops the
     * open service, persists the info, then logs in with that info's name, password and token plus
     * the current region text.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    refreshInputs();
                    break;
                case 10001:
                    OpenAccessInfo accessInfo = (OpenAccessInfo)msg.obj;
                    openService = null;
                    OpenAccessInfoKeeper.saveAccessInfo(LoginActivity.this, accessInfo);
                    // Because the token is non-empty here, a region-mismatch failure (101013 or
                    // 101073) for this login goes to AccountConfirmActivity instead of showing a
                    // toast.
                    login(accessInfo.userName, accessInfo.password, accessInfo.oauthToken, regionEt.getText().toString().trim());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_page);
        // Must run before the mQuickAdd listener and refreshInputs below, because it is what fills
        // mCloseButton and mQuickAdd.
        ButterKnife.bind(this);

        loginInfo = AppConfig.getInstance();

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            notificationExt = bundle.getString("NOTIFICATION_EXT");
            notificationMessage = bundle.getString("NOTIFICATION_MESSAGE");
        }
        // Both extras default when absent: the screen is not closable, and quick-add is offered.
        closable = getIntent().getBooleanExtra("com.videogo.EXTRA_CLOSABLE", false);
        showQuickAdd = getIntent().getBooleanExtra("com.videogo.EXTRA_SHOW_QUICK_ADD", true);
        if (PreferenceKey.PUSH_ENABLED.get()) {
            closable = true;
        }
        // Created before the keyboard listener is registered; the listener still checks for null
        // before sending.
        resultHandler = new LoginResultHandler();

        parentView = (ResizeLinearLayout) findViewById(R.id.parentView);
        usernameEt = (EditText) findViewById(R.id.username_et);
        usernameEt.requestFocus();
        passwordEt = (EditText) findViewById(R.id.password_et);
        loginBtn = (Button) findViewById(R.id.login_btn);
        registerNowTv = (TextView) findViewById(R.id.registernow_tv);
        forgetPwdTv = (TextView) findViewById(R.id.forgetPsw_tv);
        telCodeBtn = (TextView) findViewById(R.id.tel_code_btn);
        regionEt = (EditText) findViewById(R.id.regon_edit);
        scrollView3 = (ScrollView) findViewById(R.id.scroll_view);
        countryTv = (TextView) findViewById(R.id.tv_login_country);

        nameTypeImage = (ImageView) findViewById(R.id.login_name_image);
        nameTypeImage.setOnClickListener(this);
        phoneTypeImage = (ImageView) findViewById(R.id.login_phone_image);
        phoneTypeImage.setOnClickListener(this);
        scrollbar = (ImageView) findViewById(R.id.scrollbar);
        // A measure spec of 0 is UNSPECIFIED with size 0, so the image reports its natural width
        // even though layout has not run yet.
        scrollbar.measure(0, 0);
        int width = scrollbar.getMeasuredWidth();
        indicatorStart = 0;
        indicatorWidth = width;
        // indicatorStart is 0, so the matrix leaves the indicator at the left edge under the name
        // tab.
        Matrix matrix = new Matrix();
        matrix.postTranslate(indicatorStart, 0);
        scrollbar.setImageMatrix(matrix);

        loginBtn.setOnClickListener(this);
        registerNowTv.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(this);
        telCodeBtn.setOnClickListener(this);
        mQuickAdd.setOnClickListener(this);
        countryTv.setOnClickListener(this);

        // Keyboard changes are sent as messages 6 and 7 so they are handled in the same handler as
        // the login results.
        parentView.setListener(new ResizeLinearLayout.OnSoftKeyboardListener() {

            @Override
            public void onKeyboardShown() {
                if (null != resultHandler) {
                    Message msg = Message.obtain();
                    msg.what = 6;
                    resultHandler.sendMessage(msg);
                }
            }

            @Override
            public void onKeyboardHidden() {
                if (null != resultHandler) {
                    Message msg = Message.obtain();
                    msg.what = 7;
                    resultHandler.sendMessage(msg);
                }
            }
        });

        // The stored login type picks the mode before updateLoginTypeView sets tab selection,
        // field visibility and focus; without stored config the field default of 2 (name mode)
        // stands.
        if (null != loginInfo) {
            loginType = loginInfo.loginType;
        }
        updateLoginTypeView();

        // Any exception thrown while prefilling is printed and the screen still opens with
        // whatever was filled so far.
        try {
            refreshInputs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing this means a later refreshInputs restores the saved credentials instead of
        // blanking them.
        pendingLoginData = null;
    }

    /**
     * Fills the quick-add visibility, the country label and both credential fields. The values
     * come from preferences, AppConfig and the cached account and password strings.
     */
    private void refreshInputs() {
        // Example: if the extra is true but SOUND_ENABLED is false, the link is GONE.
        mQuickAdd.setVisibility(showQuickAdd && PreferenceKey.SOUND_ENABLED.get() ? View.VISIBLE : View.GONE);

        // A stored USER_ID is shown as the country label; otherwise the hint string is shown.
        // onResume repeats this.
        String userId = PreferenceKey.USER_ID.get();
        if(!TextUtils.isEmpty(userId)){
            countryTv.setText(userId);
        }else{
            countryTv.setText(R.string.hint_login_country);
        }

        if (null != loginInfo) {
            // A saved third-party token or pending data means the saved name and password are not
            // shown: both fields and the cached strings are emptied. Otherwise the saved name,
            // password and login type are used.
            if (!TextUtils.isEmpty(loginInfo.oauthToken) || pendingLoginData != null) {
                usernameEt.setText("");
                passwordEt.setText("");
                password = "";
                account = "";
            } else {
                account = loginInfo.userName;
                password = loginInfo.getPassword();
                loginType = loginInfo.loginType;
            }
            currentOauth = loginInfo.oauthToken;
        }

        // account can still be null when there is no AppConfig, hence the guard before reading its
        // length.
        usernameEt.setText(account);
        if(null != account){
            usernameEt.setSelection(account.length());
        }
        // password is normalized to an empty string so the length() used for the cursor position
        // below cannot throw.
        if (null == password) {
            password = "";
        }
        passwordEt.setText(password);
        passwordEt.setSelection(password.length());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the country label every time the screen returns to the foreground, so it
        // tracks the current USER_ID preference.
        String userId = PreferenceKey.USER_ID.get();
        if(!TextUtils.isEmpty(userId)){
            countryTv.setText(userId);
        }else{
            countryTv.setText(R.string.hint_login_country);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Menu.FIRST item asks for confirmation. Confirming finishes every activity in
        // ActivityStack and then this one. The event is still passed to super afterwards.
        switch (item.getItemId()) {
        case Menu.FIRST:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.login_exit);
            builder.setMessage(R.string.login_dialog_content);
            builder.setPositiveButton(R.string.login_certain, new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    ActivityStack.getInstance().finishAll();
                    LoginActivity.this.finish();
                }
            });
            builder.setNegativeButton(R.string.login_cancel, new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            builder.show();
            break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reached through the ViewBinder's debounced listener for the close button and through the
     * direct listeners set in onCreate for the other views.
     */
    @OnClick(R.id.login_close_btn)
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tel_code_btn:
                // Request code 1 picks a dialing code; onActivityResult copies its telephone code
                // into regionEt and remembers its id.
                intent = new Intent(this, AreaSelectActivity.class);
                intent.putExtra("requestCode", AreaSelectActivity.REQUEST_PICK_AREA);
                intent.putExtra("regionalCountry", regionalCountryId);
                startActivityForResult(intent, 1);
                break;
            case R.id.forgetPsw_tv:
                //  获取密码操作 LOGIN_forgetPsd
                HikStat.onEvent(this, HikAction.LOGIN_forgetPsd);
                showForgetPwdDialog();
                break;
            // Closing finishes with a fade-down transition and turns off the AUTO_LOGIN
            // preference.
            case R.id.login_close_btn:
                finish();
                overridePendingTransition(0, R.anim.fade_down);
                PreferenceKey.AUTO_LOGIN.set(false);
                break;
            case R.id.login_name_image:
                // Switching tabs clears the name and region fields and the cached strings before
                // updateLoginTypeView runs. In phone mode that call then refills the region from
                // AppConfig, so the stored code reappears.
                loginType = 2;
                account = "";
                password = "";
                usernameEt.setText("");
                regionEt.setText("");
                updateLoginTypeView();
                // Slides the indicator from the phone position (indicatorWidth) back to 0;
                // fillAfter keeps it there after the 100 ms animation.
                Animation anim = new TranslateAnimation(indicatorWidth, 0, 0, 0);
                anim.setFillAfter(true);
                anim.setDuration(100);
                scrollbar.startAnimation(anim);
                nameTypeImage.setSelected(true);
                phoneTypeImage.setSelected(false);
                break;
            case R.id.login_phone_image:
                loginType = 1;
                account = "";
                password = "";
                usernameEt.setText("");
                regionEt.setText("");
                updateLoginTypeView();
                // Slides the indicator from the left edge to the phone position;
                // updateLoginTypeView has just started the same animation in phone mode.
                anim = new TranslateAnimation(indicatorStart, indicatorWidth, 0, 0);
                anim.setFillAfter(true);
                anim.setDuration(100);
                scrollbar.startAnimation(anim);
                nameTypeImage.setSelected(false);
                phoneTypeImage.setSelected(true);
                break;
            case R.id.registernow_tv:
                // 立即注册 LOGIN_reg
                HikStat.onEvent(this, HikAction.LOGIN_reg);
                intent = new Intent(this, RegisterSelectUserType.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                break;
            case R.id.login_btn:
                //  登录 LOGIN_login
                HikStat.onEvent(this, HikAction.LOGIN_login);
                // The account is trimmed but the password is not, so leading or trailing spaces
                // stay part of the password.
                account = usernameEt.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    Utils.showToast(this, R.string.login_user_name_is_null);
                    focusUsername();
                    break;
                }
                password = passwordEt.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    Utils.showToast(this, R.string.login_password_is_null);
                    focusPassword();
                    break;
                }
                // The network is checked before any thread starts. An empty token marks this as a
                // plain account login, which affects how a region mismatch is handled.
                if (ConnectionDetector.isNetworkAvailable(this)) {
                    login(account, password, "", regionEt.getText().toString().trim());
                } else {
                    Utils.showToast(this, R.string.login_fail_network_exception);
                }
                break;
            case R.id.quick_add:
                // Without a stored ACCOUNT preference, quick-add opens area selection for
                // weak-user registration. With one, a weak-user check runs on the io scheduler.
                if (TextUtils.isEmpty(PreferenceKey.ACCOUNT.get())) {
                    Intent areaSelectIntent = new Intent(this, AreaSelectActivity.class);
                    areaSelectIntent.putExtra("requestCode", AreaSelectActivity.REQUEST_WEAK_USER_REGISTER);
                    startActivity(areaSelectIntent);
                } else {
                    showProgressDialog();
                    Observable observable = BizFactory.create(IWeakUserBiz.class)
                            .weakValidate().subscribeOn(Schedulers.io());
                    // onNext posts message 1, which follows the same success path as login and
                    // dismisses the progress dialog. onError posts message 2 with the error code
                    // only for VideoGoNetSDKException; other errors only dismiss the dialog.
                    observable.subscribe(new Subscriber<Void>() {
                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {
                            dismissProgressDialog();
                            if (e instanceof VideoGoNetSDKException) {
                                resultHandler.obtainMessage(2,
                                        ((VideoGoNetSDKException) e).getErrorCode(), 0, null).sendToTarget();
                            }
                        }

                        @Override
                        public void onNext(Void t) {
                            resultHandler.obtainMessage(1, null).sendToTarget();
                        }
                    });
                }
                break;
            case R.id.tv_login_country:
                intent = new Intent(this, AreaSelectActivity.class);
                // Request code 2 picks the service domain; onActivityResult writes the returned
                // country name into the label.
                intent.putExtra("requestCode", AreaSelectActivity.REQUEST_SELECT_DOMAIN);
                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Applies loginType to the page. Phone mode (1) shows the dialing-code button, region field
     * and divider, fills the region from AppConfig, focuses it, opens the keyboard and slides the
     * indicator right. Name mode (2) hides the region controls, clears the region and focuses the
     * name field. Any other value leaves the views unchanged.
     */
    private void updateLoginTypeView() {
        if (loginType == 1) {
            telCodeBtn.setVisibility(View.VISIBLE);
            regionEt.setText(AppConfig.getInstance().regionCode);
            nameTypeImage.setSelected(false);
            phoneTypeImage.setSelected(true);
            regionEt.setVisibility(View.VISIBLE);
            findViewById(R.id.regon_line).setVisibility(View.VISIBLE);
            usernameEt.setHint(R.string.login_user_name_et_hint);
            regionEt.requestFocus();
            // Flags of 0 request the keyboard with no extra behavior flags.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(regionEt, 0);
            Animation anim = new TranslateAnimation(indicatorStart, indicatorWidth, 0, 0);
            anim.setFillAfter(true);
            anim.setDuration(100);
            scrollbar.startAnimation(anim);
        } else if (loginType == 2) {
            telCodeBtn.setVisibility(View.GONE);
            nameTypeImage.setSelected(true);
            phoneTypeImage.setSelected(false);
            regionEt.setVisibility(View.GONE);
            regionEt.setText("");
            findViewById(R.id.regon_line).setVisibility(View.GONE);
            usernameEt.setHint(R.string.login_type_name_hint);
            usernameEt.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(usernameEt, 0);
        }

    }

    /**
     * The progress dialog is dismissed for every returning result. Code 1 needs RESULT_OK, while
     * code 2 only needs a non-null data intent, whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dismissProgressDialog();
        if (requestCode == 1 && resultCode == RESULT_OK) {
            AreaItem countryItem = (AreaItem) data.getSerializableExtra("areaItem");
            if (countryItem != null) {
                regionEt.setText(countryItem.getTelephoneCode());
                regionEt.setSelection(countryItem.getTelephoneCode().length());
                regionalCountryId = countryItem.getId();
                usernameEt.requestFocus();
                // The keyboard for the name field is requested 300 ms later through a main-thread
                // Handler, after focus has moved to the name field.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(usernameEt, 0);
                    }
                }, 300);
            }
        } else if (requestCode == 2 && data != null){
            // 地区选择返回，显示所选国家
            String country = data.getStringExtra("com.videogo.EXTRA_LOGIN_COUNTRY_NAME");
            countryTv.setText(country);
        }
    }

    /**
     * Writes name, password, type, region and token into AppConfig before the network call, so a
     * later refreshInputs reflects this attempt. The server receives the region text glued to the
     * user name: region "44" and name "7000" give "447000". In name mode the region field has been
     * cleared, so the name goes unchanged.
     */
    private void login(String userName, String password, String qqToken, String regionCode) {
        if (null != loginInfo) {
            loginInfo.setUserName(userName);
            loginInfo.setPassword(password);
            loginInfo.setLoginType(loginType);
            loginInfo.setRegionCode(regionCode);
            loginInfo.setOauthToken(qqToken);
            currentOauth = qqToken;
        }

        showProgressDialog();
        new Thread() {
            @Override
            public void run() {
                String loginSession = null;
                // 100000 remains the code when login returns an empty session without throwing,
                // which lands in the handler's default error toast.
                int errorCode = 100000;
                try {
                    startTime = System.currentTimeMillis();
                    loginSession = LoginManager.getInstance().login(regionCode + userName, password, null);
                    loginDoneTime = System.currentTimeMillis();
                } catch (VideoGoNetSDKException e) {
                    errorCode = e.getErrorCode();
                }
                // A non-empty session counts as success: it is recorded and saved to AppConfig,
                // then message 1 carries the token. Otherwise message 2 carries the error code in
                // arg1 and the token in obj.
                if (!TextUtils.isEmpty(loginSession)) {
                    Utils.onLoginSuccess();

                    loginInfo.saveLoginResult(loginSession, userName, password);
                    userInfoDoneTime = System.currentTimeMillis();

                    resultHandler.obtainMessage(1, qqToken).sendToTarget();
                } else {
                    resultHandler.obtainMessage(2, errorCode, 0, qqToken).sendToTarget();
                }
            }

        }.start();
    }

    /**
     * Option 0 opens password retrieval for name accounts (type 2) and option 1 for phone accounts
     * (type 1). The typed name is passed only when the chosen type matches the current loginType,
     * and the region text only for type 1. Example: in name mode, choosing option 1 sends
     * loginType 1 and the region text but no userName.
     */
    private void showForgetPwdDialog() {
        ActionSheetDialog.show(this, getResources().getStringArray(R.array.forget_pwd_array), new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onClick(int index) {
                Intent intent;
                Bundle bundle;
                switch (index) {
                    case 0: {
                        int type = 2;
                        account = usernameEt.getText().toString().trim();
                        bundle = new Bundle();
                        if (type == loginType) {
                            bundle.putString("userName", account);
                        }
                        bundle.putInt("loginType", type);
                        if (type == 1) {
                            bundle.putString("regonText", regionEt.getText().toString().trim());
                        }
                        intent = new Intent(LoginActivity.this, RetrievePwdStepOne.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                        break;
                    }
                    case 1: {
                        int type = 1;
                        account = usernameEt.getText().toString().trim();
                        bundle = new Bundle();
                        if (type == loginType) {
                            bundle.putString("userName", account);
                        }
                        bundle.putInt("loginType", type);
                        if (type == 1) {
                            bundle.putString("regonText", regionEt.getText().toString().trim());
                        }
                        intent = new Intent(LoginActivity.this, RetrievePwdStepOne.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                        break;
                    }
                }

            }
        });
    }

    /**
     * Setting the selection to its own end collapses any selection and leaves the cursor at the
     * end.
     */
    final void focusPassword() {
        passwordEt.requestFocus();
        passwordEt.setSelection(passwordEt.getSelectionEnd());
    }

    final void focusUsername() {
        usernameEt.requestFocus();
        usernameEt.setSelection(usernameEt.getSelectionEnd());
    }

    /**
     * Message codes: 1 success, 2 server failure with the code in arg1, 3 and 4 local name or
     * password validation errors, 6 and 7 keyboard shown or hidden, 8 server-info error.
     */
    final class LoginResultHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // login succeeded
                    dismissProgressDialog();
                    // Each phase duration is the difference of two timestamps stamped by the login
                    // thread.
                    long loginCost = loginDoneTime - startTime;
                    long userCost = userInfoDoneTime - loginDoneTime;
                    long cameraCost = cameraListDoneTime - userInfoDoneTime;
                    StringBuilder sb = new StringBuilder();
                    sb.append("登陆：").append(loginCost).append("\n").append("获取用户信息：").append(userCost)
                            .append("\n").append("获取摄像机列表：").append(cameraCost).append("\n").append("共耗时：")
                            .append(loginCost + userCost + cameraCost);
                    // The push service is started only when AppConfig asks for it.
                    if (loginInfo.pushRequired) {
                        AndroidpnUtils.startPushService(LoginActivity.this);
                    }

                    // Example: "2,abc" parses type 2 and opens LeaveMessageListActivity, and
                    // "1,..." opens MessageActivity. "x,1" fails to parse, and "," splits into an
                    // empty array; both leave -1 and go to the main tab.
                    if (!TextUtils.isEmpty(notificationExt)) {
                        int notificationType = -1;
                        String[] parts = notificationExt.split(",");
                        if (parts.length > 0) {
                            try {
                                notificationType = Integer.parseInt(parts[0]);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (notificationType != 1
                                && notificationType != 2) {
                            // 如果推送消息携带的跳转数据不合法，就跳转到主页(异常情况)
                            ActivityUtils.goToMainTab(LoginActivity.this);
                        } else {
                            Intent intent = new Intent(LoginActivity.this,
                                    (notificationType == 1) ? MessageActivity.class
                                            : LeaveMessageListActivity.class);
                            intent.putExtra("NOTIFICATION_MESSAGE", notificationMessage);
                            intent.putExtra("NOTIFICATION_EXT", notificationExt);
                            // CLEAR_TOP reuses an existing instance of the target in the task and
                            // closes the activities above it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                    } else {
                        // Without notification data, both tab-update events are posted before the
                        // main screen starts, so tabs already listening can refresh for the new
                        // user.
                        EventBus.getDefault().post(new UpdateMyTabEvent());
                        EventBus.getDefault().post(new UpdateMainTabEvent());
                        ActivityUtils.startMainActivity(LoginActivity.this, true);
                    }

                    // Both success paths end this screen.
                    finish();
                    break;
                case 2: // login failed
                    dismissProgressDialog();
                    // Each known error code maps to its own message and focuses the field most
                    // likely at fault. Network and server codes move no focus. Any other code
                    // shows the generic failure with the code appended and is logged.
                    switch (msg.arg1) {
                        case 101014:
                            Utils.showToast(LoginActivity.this, R.string.login_password_error);
                            focusPassword();
                            break;
                        case 101016:
                            Utils.showToast(LoginActivity.this, R.string.login_fail_user_freeze);
                            focusUsername();
                            break;
                        case 99991:
                            Utils.showToast(LoginActivity.this, R.string.login_fail_network_exception);
                            break;
                        case 99999:
                            Utils.showToast(LoginActivity.this, R.string.login_fail_server_exception);
                            break;
                        case 101072: // 该用户不存在
                            Utils.showToast(LoginActivity.this, R.string.account_no_exit_hint);
                            focusPassword();
                            break;
                        // Code 101015 opens VerifyCodeActivity with the cached account and
                        // password; this screen is not finished, so it remains underneath.
                        case 101015:
                            Bundle bundle = new Bundle();
                            bundle.putString("userName", account);
                            bundle.putString("password", password);
                            Intent intent = new Intent(LoginActivity.this, VerifyCodeActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case 101013: //用户登录类型与域名返回类型不匹配
                        case 101073:
                            // An empty token, which covers plain logins and quick-add errors with
                            // a null obj, asks the user to check the country. A non-empty token
                            // opens AccountConfirmActivity with it.
                            String oauth = msg.obj != null ? (String)msg.obj : "";
                            if(oauth.length() == 0){
                                Utils.showToast(LoginActivity.this, R.string.accurate_country_hint);
                                focusUsername();
                            }else{
                                handleUserRegionUnmaching(oauth);
                            }
                            break;
                        case 106002:
                            // Code 106002 asks for hardware verification. The negative button,
                            // labeled as "verify now", passes credentials and notification extras
                            // to the verify screen and finishes this one. The positive cancel
                            // button and a back-cancel only close the dialog.
                            AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this)
                                    .setMessage(getString(R.string.hardware_verfy_tip))
                                    .setNegativeButton(R.string.hardware_verfy_now, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("account", account);
                                            bundle.putString("password", password);
                                            bundle.putString("NOTIFICATION_EXT", notificationExt);
                                            bundle.putString("NOTIFICATION_MESSAGE", notificationMessage);
                                            ActivityUtils.goToHardwareVerify(LoginActivity.this, bundle);
                                            LoginActivity.this.finish();
                                        }
                                    }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                        }
                                    }).create();
                            dialog.show();
                            break;
                        default:
                            Utils.showErrorToast(LoginActivity.this, R.string.login_fail, msg.arg1);
                            LogUtil.logError("LoginActivity", "default, errCode:" + msg.arg1);
                            break;
                    }
                    break;
                // Code 410001 means an empty name; any other code shows the name error with the
                // code. The name field is focused in every case, as the password field is for case
                // 4.
                case 3: // local user name validation failed
                    switch (msg.arg1) {
                        case 410001:
                            Utils.showToast(LoginActivity.this, R.string.login_user_name_is_null);
                            break;
                        default:
                            Utils.showErrorToast(LoginActivity.this, R.string.login_user_name_error, msg.arg1);
                            LogUtil.logError("LoginActivity", "handleLocalValidateUserNameFail->unknown error, errCode:"
                                    + msg.arg1);
                            break;
                    }
                    focusUsername();
                    break;
                case 4: // local password validation failed
                    switch (msg.arg1) {
                        case 410007:
                            Utils.showToast(LoginActivity.this, R.string.login_password_is_null);
                            break;
                        default:
                            Utils.showErrorToast(LoginActivity.this, R.string.login_password_error, msg.arg1);
                            LogUtil.logError("LoginActivity", "handleLocalValidatePswFail->unknown error, errCode:"
                                    + msg.arg1);
                            break;
                    }
                    focusPassword();
                    break;
                // Only the first show acts. It remembers whether the name field had focus, marks
                // the layout as showing, and after the scroll view's next layout pass gives focus
                // back to that same field. Case 7 resets the flag so the next show acts again.
                case 6: // soft keyboard shown
                    if (!parentView.showing) {
                        final boolean hasfEmailFoucs = usernameEt.isFocused();
                        parentView.setShowing(true);
                        scrollView3.post(new Runnable() {
                            public void run() {
                                if (hasfEmailFoucs) {
                                    usernameEt.requestFocus();
                                } else {
                                    passwordEt.requestFocus();
                                }
                            }
                        });
                    }
                    break;
                case 7: // soft keyboard closed
                    parentView.setShowing(false);
                    break;
                case 8:
                    Utils.showErrorToast(LoginActivity.this, R.string.get_server_info_eror, msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Passes the token on, so the confirmation screen can continue the third-party login with it.
     */
    private void handleUserRegionUnmaching(String oauth) {
        Intent intent = new Intent(LoginActivity.this, AccountConfirmActivity.class);
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", oauth);
        startActivity(intent);
    }

    /**
     * Back on a non-closable screen finishes every activity in ActivityStack and consumes the key.
     * A closable screen falls through to the default Back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!closable) {
                ActivityStack stack = ActivityStack.getInstance();
                for (int i = 0; i < stack.activities.size(); i++) {
                    stack.activities.get(i).finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops any running animation on the two login-type images before the views go away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        phoneTypeImage.clearAnimation();
        nameTypeImage.clearAnimation();
    }
}
