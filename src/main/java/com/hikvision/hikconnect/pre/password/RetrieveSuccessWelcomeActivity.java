/*
 * Logs the user in automatically after a password change, using the user name, password and area
 * code held in AppConfig. Without an OAuth extra in the starting intent it logs in directly. With
 * one, it first binds the stored third-party account to the phone account. The view contract's
 * callbacks handle the outcomes: continuing with an OAuth login, reporting a bind error, or
 * finishing a successful login. A progress bar shows while a login runs, and the outcomes lead to
 * the main tab screen, the account-bind screen, the verify-code screen or login again.
 */
package com.hikvision.hikconnect.pre.password;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.login.AccountBindActivity;
import com.hikvision.hikconnect.login.VerifyCodeActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.open.common.OpenAccessInfo;
import com.hikvision.hikconnect.open.common.OpenAccessInfoKeeper;
import com.hikvision.hikconnect.open.common.OpenService;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import unnamed.AppConfig;
import rx.Observable;
import unnamed.RetrieveSuccessPresenter;
import unnamed.OauthLoginCallback;
import unnamed.LoginSuccessCallback;

/**
 * 修改密码成功界面
 */
public class RetrieveSuccessWelcomeActivity extends BaseActivity implements RetrieveSuccessWelcomeActivityContract.RetrieveSuccessView {
    /**
     * Tag for the error log written in onBindError's default branch.
     */
    private static String logTag = "RetrieveSuccessWelcomeActivity";
    private RetrieveSuccessPresenter presenter;

    @Bind(R.id.loading_progress)
    ProgressBar mWaitingBar = null;
    /**
     * Shared config read in onCreate; onLoginSuccess reads its push setting.
     */
    private AppConfig userInfo = null;
    private String userName = null;
    private String password = null;
    /**
     * OAuth extra from the starting intent; null selects the plain login path in onCreate, and
     * otherwise it gives the OAuth type named in the 109105 toast.
     */
    private String oauthExtra;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.initWindow(getWindow());

        setContentView(R.layout.retrieve_success_welcome_page);
        presenter = new RetrieveSuccessPresenter(this);
        // Binding after setContentView makes mWaitingBar available before doLogin uses it; doLogin
        // still checks it for null.
        ButterKnife.bind(this);

        /**
         * 初始化
         */
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        userInfo = AppConfig.getInstance();
        if (userInfo != null) {
            userInfo.setScreenSize(width, height);
            // Status bar height is taken as 25 density-independent pixels rounded up, e.g. density
            // 2.75 gives ceil(68.75) = 69 pixels.
            userInfo.statusBarHeight = (int) Math.ceil(metric.density * 25.0F);
            // userName and password stay null if AppConfig returns no instance.
            userName = userInfo.userName;
            password = userInfo.getPassword();
        }
        oauthExtra = getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH");
        if (null == oauthExtra) {
            // Plain login with the stored credentials and no third-party id.
            doLogin(userName, password, null, AppConfig.getInstance().areaCode);
        } else {
            // The phone account is the area code followed by the user name, joined without a
            // separator.
            String telNum = AppConfig.getInstance().areaCode + userName;
            OpenAccessInfo openAccessInfo = OpenAccessInfoKeeper.getOpenAccessInfo(this, getIntent()
                    .getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
            // Binds the third-party id, name and password to that phone account and the stored
            // password; OauthLoginCallback handles the result.
            presenter.subscribe(presenter.loginBiz.bind(openAccessInfo.thirdId, openAccessInfo.userName,
                    openAccessInfo.password, telNum, password), new OauthLoginCallback(presenter));
        }
    }

    /**
     * Shows the progress bar, then prepares the login for areaCode + userName. It saves the
     * credentials through saveData before subscribing with LoginSuccessCallback, which receives
     * the same name and password.
     */
    private void doLogin(String userName, String pwd, String thirdId, String areaCode) {
        if (mWaitingBar != null) {
            mWaitingBar.setVisibility(View.VISIBLE);
        }
        Observable observable = presenter.loginBiz.login(areaCode + userName, pwd, null, false);
        presenter.loginBiz.saveData(userName, pwd, thirdId, areaCode);
        presenter.subscribe(observable, new LoginSuccessCallback(presenter, userName, pwd));
    }

    /**
     * Logs in as the third-party account itself. The area code is empty, so the login name is just
     * its user name, and the third-party id is saved with the credentials.
     */
    @Override
    public final void loginWithOauth() {
        hideWaitingBar();
        OpenAccessInfo openAccessInfos = OpenAccessInfoKeeper.getOpenAccessInfo(this, getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        doLogin(openAccessInfos.userName, openAccessInfos.password, openAccessInfos.thirdId, "");
    }


    /**
     * Most codes show a toast and go to the account-bind screen. 101015 forwards the stored
     * credentials and OAuth extra to the verify-code screen. 106002 sends the user to log in again
     * without finishing here. Any other code shows a toast with the code, jumps and is logged.
     */
    @Override
    public final void onBindError(int errCode) {
        hideWaitingBar();
        switch (errCode) {
            case 109103:
                Utils.showToast(this, R.string.third_password_error);
                jumpToAccountBind();
                break;
            case 109104:
                Utils.showToast(this, R.string.third_unsupport);
                jumpToAccountBind();
                break;
            case 99991:
                Utils.showToast(this, R.string.binding_fause_network);
                jumpToAccountBind();
                break;
            case 109105:
                // The toast needs the OAuth type's name, so it is skipped when oauthExtra maps to
                // no known type; the jump to account binding still happens.
                OpenService.OAuthType oAuthType = OpenService.OAuthType.getOAuthType(oauthExtra);
                if (oAuthType != null) {
                    Utils.showToast(this, this.getString(R.string.third_already_binded,
                            getString(oAuthType.getTextResId())));
                }
                jumpToAccountBind();
                break;
            case 101015:
                Bundle bundle = new Bundle();
                bundle.putString("userName", userName);
                bundle.putString("password", password);
                bundle.putString("com.videogo.EXTRA_LOGIN_OAUTH",
                        getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
                Intent intent = new Intent(RetrieveSuccessWelcomeActivity.this, VerifyCodeActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case 106002:
                ActivityUtils.goToLoginAgain(RetrieveSuccessWelcomeActivity.this, null);
                break;
            default:
                Utils.showErrorToast(this, R.string.binding_fause_exception, errCode);
                jumpToAccountBind();
                LogUtil.errorLog(logTag, "default, errCode:" + errCode);
                break;
        }
    }

    /**
     * Starts the push service only when it is enabled in AppConfig, then opens the main tab screen
     * and finishes this one.
     */
    @Override
    public final void onLoginSuccess() {
        hideWaitingBar();
        // 启动androidpn push服务
        if (userInfo.pushServiceEnabled) {
            AndroidpnUtils.startPushService(RetrieveSuccessWelcomeActivity.this);
        }
        Intent intent = new Intent(RetrieveSuccessWelcomeActivity.this,
                MainTabActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * INVISIBLE keeps the bar's layout space; the null check matches the one in doLogin.
     */
    private void hideWaitingBar() {
        if (mWaitingBar != null) {
            mWaitingBar.setVisibility(ProgressBar.INVISIBLE);
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing account-bind screen in this task forward and
     * closes the activities above it; the OAuth extra is passed on and this screen finishes.
     */
    private void jumpToAccountBind() {
        Intent intent = new Intent(this, AccountBindActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", this.getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        startActivity(intent);
        finish();
    }
}
