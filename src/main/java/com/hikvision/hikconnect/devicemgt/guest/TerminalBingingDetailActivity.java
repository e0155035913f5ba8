/*
 * Shows the guest users bound to one device and lets the user reload them, open a help page, or go
 * to login with this device saved as the user. onCreate binds the views, reads the device serial
 * from the intent, shows the bind button only when the device supports binding, and schedules the
 * first load. Each load runs one second later on loadingLayout's handler, checks the network, then
 * fetches the list on an io thread and delivers it to the main thread into the adapter. The
 * pending runnable and the subscription are shared state that onDestroy cancels.
 */
package com.hikvision.hikconnect.devicemgt.guest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.discovery.CommonWebActivity;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.RootActivity;
import com.videogo.pre.biz.weakUser.impl.WeakUserBiz;
import com.videogo.pre.model.weakUser.WeakCameraUser;
import com.videogo.util.ConnectionDetector;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;
import unnamed.AppConfig;
import unnamed.DeviceManager2;
import rx.Observable;
import unnamed.PreferenceKey;
import unnamed.TerminalAdapter;

/**
 * 访客终端详细页面
 */
public class TerminalBingingDetailActivity extends  RootActivity {

    /**
     * Built once when the class loads, so the help page URL stays fixed for the life of the
     * process.
     */
    public static final String changePassGuideUrl = AppConfig.getInstance().getWebBaseUrl(false)
            + "/ysMobile/view/changePassGuide.html";

    @Bind(R.id.title_bar)
    TitleBar titleBar;
    @Bind(R.id.lv_terminal)
    ListView lvTerminal;
    @Bind(R.id.tv_add_terminal_help)
    TextView tvAddTerminalHelp;
    @Bind(R.id.btn_binding_terminal)
    Button btnBindingTerminal;
    @Bind(R.id.iv_binding_help)
    ImageView ivBindingHelp;
    @Bind(R.id.loading_layout)
    LinearLayout loadingLayout;
    @Bind(R.id.loading_fail)
    LinearLayout loadingFail;
    @Bind(R.id.refresh_loading_tv)
    TextView refreshLoadingTv;
    @Bind(R.id.ll_content)
    LinearLayout llContent;
    @Bind(R.id.sl_content)
    ScrollView slContent;
    @Bind(R.id.tv_binding_help)
    TextView tvBindingHelp;
    /**
     * Passed to the adapter at construction; the loaded users reach the screen through the
     * adapter's items.
     */
    private List<WeakCameraUser> terminalList = new ArrayList<>();
    TerminalAdapter terminalAdapter;
    private String logTag = "tdbActivty";
    private String deviceId;
    /**
     * Kept so onDestroy can remove a load that is still waiting to run.
     */
    private Runnable loadRunnable;
    /**
     * Kept so onDestroy can cancel a request whose result has not arrived.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_tourist_terminal);
        ButterKnife.bind(this);

        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingLayout.setVisibility(View.VISIBLE);
        DeviceManager2 deviceManager = DeviceManager2.getInstance();
        // The serial from the launching intent keys the device lookup, the guest user request and
        // the login shortcut.
        deviceId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        DeviceInfoEx deviceInfoEx = deviceManager.getDeviceBySerial(deviceId);
        btnBindingTerminal.setVisibility(deviceInfoEx.supportsTerminalBinding() ? View.VISIBLE : View.GONE);
        // The adapter is created here but attached to the list only once loadTerminals finds a
        // network.
        terminalAdapter = new TerminalAdapter(this, terminalList);
        loadTerminalsDelayed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops a pending load from running after the activity is gone and
        // touching its views.
        if (loadRunnable != null) {
            loadingLayout.removeCallbacks(loadRunnable);
        }
        if (subscription != null) {
            // Unsubscribing keeps onNext and onError from updating the views of a destroyed
            // activity.
            subscription.unsubscribe();
        }
    }

    @OnClick(value = {R.id.btn_binding_terminal, R.id.tv_binding_help, R.id.iv_binding_help, R.id.refresh_loading_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            // The help icon and the help text fall through to the same branch and open the same
            // page.
            case R.id.iv_binding_help:
            case R.id.tv_binding_help:
                Intent helpIntent = new Intent(this, CommonWebActivity.class);
                helpIntent.putExtra("com.videogo.EXTRA_URL", changePassGuideUrl);
                startActivity(helpIntent);
                break;
            case R.id.btn_binding_terminal:
                // Saves auto-login and push settings, with the device serial as the last user and
                // the intent's "password" extra as the login token, then opens the login screen.
                PreferenceKey.AUTO_LOGIN.set(true);
                PreferenceKey.LAST_USER.set(deviceId);
                PreferenceKey.LOGIN_TOKEN.set(getIntent().getStringExtra("password"));
                PreferenceKey.PUSH_ENABLED.set(true);
                ActivityUtils.goToLogin(this);
                break;
            case R.id.refresh_loading_tv:
                // Returns the screen to its loading state before retrying, so the failure panel
                // and old content do not stay visible.
                loadingLayout.setVisibility(View.VISIBLE);
                loadingFail.setVisibility(View.GONE);
                slContent.setVisibility(View.GONE);
                loadTerminalsDelayed();
                break;
        }
    }

    private void loadTerminalsDelayed() {
        loadRunnable = new Runnable() {
            @Override
            public void run() {
                loadTerminals();
            }
        };
        // Posting on a view's handler runs the load on the main thread after 1000 ms; each call
        // replaces loadRunnable with the new runnable.
        loadingLayout.postDelayed(loadRunnable, 1000);
    }

    private void loadTerminals() {
        // Without a network the request is not made; a toast appears and the failure panel offers
        // a retry.
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToastRes(R.string.local_network_exception);
            loadingLayout.setVisibility(View.GONE);
            loadingFail.setVisibility(View.VISIBLE);
            slContent.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            lvTerminal.setVisibility(View.VISIBLE);
            lvTerminal.setAdapter(terminalAdapter);

            // The request runs on an io thread and its result is delivered on the main thread, so
            // the callbacks can update views directly.
            Observable observable = new WeakUserBiz().weakUserList(deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            subscription = observable.subscribe(new Subscriber<List<WeakCameraUser>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the spinner is hidden and the failure panel is shown; the
                            // user retries with the refresh text.
                            e.printStackTrace();
                            loadingLayout.setVisibility(View.GONE);
                            loadingFail.setVisibility(View.VISIBLE);
                            slContent.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNext(List<WeakCameraUser> weakCameraUsers) {
                            loadingLayout.setVisibility(View.GONE);
                            llContent.setVisibility(View.VISIBLE);
                            slContent.setVisibility(View.VISIBLE);
                            lvTerminal.setVisibility(View.VISIBLE);
                            // Clearing before adding makes a reload replace the earlier list
                            // instead of appending to it; an empty result leaves the list empty.
                            terminalAdapter.items.clear();
                            terminalAdapter.items.addAll(weakCameraUsers);
                            terminalAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }
}
