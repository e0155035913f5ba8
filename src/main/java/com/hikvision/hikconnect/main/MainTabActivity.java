/*
 * Hosts the app's bottom-tab shell: four tab screens run as embedded activities through the
 * LocalActivityManager, and their decor views are stacked inside mContent. onCreate builds one
 * Intent per tab, registers for sticky EventBus events and starts a version check. onResume picks
 * the first tab and attaches a broadcast receiver for unread-count and update-dot changes, and
 * onPause detaches it. A successful login submits the LoginManager tasks and InitTask, which logs
 * local and DDNS devices in before preparing the main screen or rerunning area selection. The
 * remaining EventBus handlers switch tabs, toggle the navigation bar and copy cloud network data
 * into local devices.
 */
package com.hikvision.hikconnect.main;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.accountmgt.AreaSelectActivity;
import com.hikvision.hikconnect.androidpn.NotifierActivity;
import com.hikvision.hikconnect.cameralist.CameraListActivity;
import com.hikvision.hikconnect.localmgt.LocalMgtActivity;
import com.hikvision.hikconnect.message.MessageTabActivity;
import com.hikvision.hikconnect.password.ResetPassWordActivity;
import com.hikvision.hikconnect.realplay.MultiRealPlayActivity;
import com.hikvision.hikconnect.update.UpdateActivity;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.base.constant.HikOnlineConstant;
import com.elvoro.iVMS.base.constant.ModuleConstant;
import com.elvoro.iVMS.business.hikonline.HikOnlineBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.ui.control.channel.ChannelListActivity;
import com.videogo.accountmgt.UserInfo;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.eventbus.DeviceDoneEvent;
import com.videogo.eventbus.LiveViewEvent;
import com.videogo.eventbus.LoginEvent;
import com.videogo.eventbus.UnreadMessageEvent;
import com.videogo.eventbus.UpdateLocalChanneListEvent;
import com.videogo.eventbus.UpdateLocalDeviceListEvent;
import com.videogo.eventbus.UpdateMainTabEvent;
import com.videogo.restful.bean.resp.RemoteVersion;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.AnimationUtil;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DeviceStorage;
import unnamed.LocalDeviceBusinessImpl;
import unnamed.LocalDeviceManager2;
import unnamed.LocalDeviceManager3;
import unnamed.AppLauncher;
import unnamed.CountryRepository;
import unnamed.CountryGroup;
import unnamed.CountryItem;
import unnamed.UserInfoManager;
import unnamed.DeviceListNotifier;
import unnamed.DeviceManager2;
import unnamed.NaviBarEvent;
import unnamed.LoginManager;
import unnamed.LoginTask1;
import unnamed.LoginTask2;
import unnamed.LoginTask3;
import unnamed.LoginTask4;
import unnamed.MessageCountManager;
import unnamed.CloudApi;
import unnamed.VersionManager;
import unnamed.CheckVersionCallback;
import unnamed.CheckVersionTask;
import unnamed.PreferenceKey;
import unnamed.SimplePreference;
import unnamed.AppConfig;
import unnamed.LoadingDialog;

/**
 * Acts as the callback for CheckVersionTask, through onVersionChecked, and as the click listener
 * for the four tab layouts.
 */
public class MainTabActivity extends ActivityGroup implements View.OnClickListener, CheckVersionCallback {
    private static final String TAG = MainTabActivity.class.getSimpleName();
    
    /**
     * Filled by the generated view binder; showTab adds each tab's decor view to this container.
     */
    @Bind(R.id.main_content)
    FrameLayout mContent; // 布局

    private View naviBarDivider; // 分隔线
    private LoadingDialog loadingDialog = null;
    private ViewGroup naviBar;
    private ViewGroup homeTabLayout;
    private ViewGroup messageTabLayout;
    private ViewGroup moreTabLayout;
    private ViewGroup localTabLayout;
    private TextView unreadCountTv = null;

    public static enum MainMenu { // 底部菜单（四个）
        /** 设备首页*/
        HOME,
        /** 更多*/
        MORE,
        /** 消息*/
        MESSAGE,
        /**
         * 本地设备 */
        LOCAL;
    }

    /**
     * Null until the first showTab; onResume uses null to choose the starting tab, and onClick
     * compares against it to ignore taps on the active tab.
     */
    private MainMenu currentMenu; // 当前菜单
    /**
     * Each key's name() also serves as the LocalActivityManager id in showTab.
     */
    private Map<MainMenu, Intent> menuIntents = new HashMap<>(); // 菜单Intent
    private AppConfig appConfig = null; // 配置文件
    /**
     * Read in onCreate and reread by InitTask.onPreExecute before doInBackground uses it.
     */
    private UserInfo userInfo = null; // 用户信息

    /**
     * Created once in onCreate, but registered only between onResume and onPause.
     */
    private BroadcastReceiver receiver = null;
    private LoginManager loginManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appConfig has to be set here because checkAreaSelection reads the region code from it;
        // the application also keeps a reference to this activity until onDestroy clears it.
        appConfig = AppConfig.getInstance();
        ((CustomApplication) getApplication()).mainTabActivity = this;
        setContentView(R.layout.maintab_page);  // 设置布局文件
        // Binding must come before any showTab call, which adds views to mContent.
        ButterKnife.bind(this);    // 自动绑定View
        // With no stored region, this starts area selection for a result, and onActivityResult
        // then runs InitTask.
        checkAreaSelection();   // 国家选择流程
        loginManager = LoginManager.getInstance(); // 登陆控制器

        // 获取分辨率信息
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        appConfig.setScreenSize(dm.widthPixels, dm.heightPixels);   // 全局保存分辨率信息
        // For example, a density of 2.75 gives ceil(68.75) = 69 pixels.
        appConfig.naviBarHeight = (int) Math.ceil(25 * dm.density); // 底部导航的高度

        menuIntents.put(MainMenu.HOME, new Intent(this, CameraListActivity.class));
        userInfo = UserInfoManager.getInstance().getUserInfo();
        // A user of type 2 gets SubAccountMessageActivity for the message tab; every other type,
        // or a null user, gets MessageTabActivity.
        if (userInfo != null && userInfo.getUserType() == 2) {
            menuIntents.put(MainMenu.MESSAGE, new Intent(this, SubAccountMessageActivity.class));
        } else {
            menuIntents.put(MainMenu.MESSAGE, new Intent(this, MessageTabActivity.class));
        }

        // The activities behind these intents start only when showTab first opens their tab.
        menuIntents.put(MainMenu.MORE, new Intent(this, LocalMgtActivity.class));
        menuIntents.put(MainMenu.LOCAL, new Intent(this, ChannelListActivity.class));

        // 如果开启了自动下载
        if (appConfig.autoDownloadEnabled) {
            // The stop broadcast in onDestroy is sent whether or not this start broadcast was.
            Intent i1 = new Intent();
            i1.setAction("com.vedeogo.action.DEVICE_UPGRADE_AUTO_DOWNLOAD_START");
            sendBroadcast(i1); // 自动下载
        }

        // 改变底部菜单小圆点
        updateVersionDot();

        // These lookups can follow updateVersionDot, since that method finds its view by itself.
        naviBarDivider = findViewById(R.id.navi_bar_divider);
        naviBar = (ViewGroup) findViewById(R.id.navi_bar);
        homeTabLayout = (ViewGroup) findViewById(R.id.tab_myvstone_layout);
        messageTabLayout = (ViewGroup) findViewById(R.id.tab_message_layout);
        moreTabLayout = (ViewGroup) findViewById(R.id.tab_more_layout);
        localTabLayout = (ViewGroup) findViewById(R.id.tab_local_layout);
        unreadCountTv = (TextView) findViewById(R.id.message_no_tv);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);

        // 注册EventBus
        EventBus.getDefault().registerSticky(this);

        // Its result comes back through onVersionChecked.
        new CheckVersionTask(this).execute();

        // 邀请流程
        if (CloudApi.getInstance().getAuthType() != null && CloudApi.getInstance().getAuthType().equals("InviteLogin")) {
            // Opens password reset when the cloud auth type is "InviteLogin"; the null check keeps
            // equals from running on null.
            startActivity(new Intent(this, ResetPassWordActivity.class));
        }

        // Acts on the unread-count and update-dot actions only; any other action falls through
        // both branches.
        receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                LogUtil.debugLog(TAG, "onReceive:" + intent.getAction());
                if (intent.getAction().equals("com.vedeogo.action.MESSAGE_UNREAD_COUNT_CHANGE_ACTION")) {
                    updateUnreadCount();
                } else if (intent.getAction().equals("com.vedeogo.action.UPDATE_DOT_BROADCAST_ACTION")) {
                    updateVersionDot();
                }
            }
        };

        // Runs in create mode, which skips InitTask; on this path InitTask comes from
        // onActivityResult after area selection.
        if (AppConfig.isLoggedIn()) {
            startLoginTasks(true);
        }
    }

    /**
     * Submits the four login tasks in the order 1, 2, 4, 3 to the LoginManager's task runner,
     * stores network availability on its session, initialises SimplePreference and sets
     * captureImage.
     */
    private void startLoginTasks(boolean isOnCreateMode) {
        LogUtil.debugLog(TAG, "taskWhenLogin:" + isOnCreateMode);

        LoginManager loginManager = this.loginManager;
        LogUtil.debugLog("LoginCtrl", "taskWhenLogin");

        loginManager.taskRunner.submit(new LoginTask1(loginManager));
        loginManager.taskRunner.submit(new LoginTask2(loginManager));
        // Stored after the first two submissions and before LoginTask4 is submitted.
        loginManager.session.networkAvailable = ConnectionDetector.isNetworkAvailable(loginManager.context);
        loginManager.taskRunner.submit(new LoginTask4(loginManager));
        loginManager.taskRunner.submit(new LoginTask3(loginManager));

        SimplePreference.init(loginManager.context);

        AppConfig.getInstance().captureImage = true;

        // Only the LoginEvent path (false) starts InitTask here.
        if (!isOnCreateMode) {
            // Runs on the task runner's executor rather than AsyncTask's default one.
            new InitTask().executeOnExecutor(this.loginManager.taskRunner.getExecutor());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with HikStat.onPageEnd for the same page id in onPause.
        HikStat.onPageStart(30002); // 在首页

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.vedeogo.action.MESSAGE_UNREAD_COUNT_CHANGE_ACTION");
        filter.addAction("com.vedeogo.action.UPDATE_DOT_BROADCAST_ACTION");
        filter.addAction("com.vedeogo.action.VERSION_UPDATE_BROADCAST_ACTION");
        // Registered on each resume and unregistered on each pause, so broadcasts sent while
        // paused are missed; the updates below catch up.
        registerReceiver(receiver, filter);

        // 设置显示状态
        if (currentMenu == null) {
            // On the first resume a logged-out user lands on the local tab and a logged-in user on
            // home.
            if (!AppConfig.getInstance().isLoggedIn()) {
                showTab(MainMenu.LOCAL);
                updateTabEnabled(MainMenu.LOCAL);
            } else {
                showTab(MainMenu.HOME);
                updateTabEnabled(MainMenu.HOME);
            }
        }

        // 设置第一个Tab页
        if (PreferenceKey.LOGIN_MODE.get() == 2) {
            // LOGIN_MODE 2 switches back to HOME on every resume, overriding whatever tab was
            // open.
            showTab(MainMenu.HOME);
            updateTabEnabled(MainMenu.HOME);
        }

        // Both indicators are refreshed here because the receiver was detached while paused.
        updateUnreadCount();
        updateVersionDot();

        // The notifier opens only when the pending flag is set and the list is non-empty; clearing
        // the flag afterwards keeps later resumes from opening it again.
        if (AndroidpnUtils.pendingNotify && DeviceListNotifier.getInstance().notifications != null
                && DeviceListNotifier.getInstance().notifications.size() > 0) {
            // 跳转手机通知
            Intent intent = new Intent(this, NotifierActivity.class);
            startActivity(intent);

            AndroidpnUtils.pendingNotify = false;
        }

        // With LOGIN_MODE 1, push is switched off on every resume, and CaptureActivity opens
        // when AUTO_LOGIN is set.
        if (PreferenceKey.PUSH_ENABLED.get() && PreferenceKey.LOGIN_MODE.get() == 1) {
            PreferenceKey.PUSH_ENABLED.set(false);
        }

        if (PreferenceKey.LOGIN_MODE.get() == 1) {
            if (PreferenceKey.AUTO_LOGIN.get()) {
                startActivity(new Intent(this, CaptureActivity.class));
            }
        }
    }


    @Override
    protected void onPause() {
        // The receiver is null only before onCreate assigns it.
        if (receiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
                // registered; catching it lets the pause continue.
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // 退出动画
        if (AnimationUtil.enterAnimation != 0 || AnimationUtil.exitAnimation != 0) {
            // Applies the stored transition once, then resets it so later pauses use the default.
            super.overridePendingTransition(AnimationUtil.enterAnimation, AnimationUtil.exitAnimation);
            AnimationUtil.resetAnimations();
        }

        // The receiver and transition are handled before super.onPause.
        super.onPause();

        HikStat.onPageEnd(30002);

        LogUtil.debugLog(TAG, "MainTabActivity onPause..");
    }


    /**
     * Reads the count from MessageCountManager and caps the text: 150 shows "99+", 7 shows "7",
     * and 0 or less hides the badge while keeping its space.
     */
    private void updateUnreadCount() {
        int count = MessageCountManager.getInstance().getUnreadCount(this);
        if (count > 0) {
            unreadCountTv.setVisibility(View.VISIBLE);
            if (count > 99) {
                unreadCountTv.setText("99+");
            } else {
                unreadCountTv.setText(String.valueOf(count));
            }
        } else {
            unreadCountTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 是否显示新版本提示图标
     */
    public final void updateVersionDot() {
        // Posts to the UI thread so callers on other threads can use it safely.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Either flag shows the dot; nothing in this method hides it again.
                if (AppConfig.getInstance().hasNewVersion || AppConfig.getInstance().hasUpdateDot) {
                    MainTabActivity.this.findViewById(R.id.version_new_iv).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 显示页面
     */
    private void showTab(MainMenu menu) {
        // The previous tab is hidden, not removed, so its activity and view stay in place.
        Activity currentActivity = getLocalActivityManager().getCurrentActivity();
        if (currentActivity != null) {
            currentActivity.getWindow().getDecorView().setVisibility(View.GONE);
        }

        // The tab's enum name is its activity id, and its Intent comes from menuIntents.
        View view = getLocalActivityManager().startActivity(menu.name(), menuIntents.get(menu)).getDecorView();
        view.setVisibility(View.VISIBLE);
        // A decor view that is already attached is not added to mContent a second time.
        if (view.getParent() == null) {
            mContent.addView(view);
        }
        // Set after the view is visible, so onClick and onResume see the tab that is actually
        // showing.
        this.currentMenu = menu;
    }


    @Override
    /**
     * 底部菜单点击
     */
    public void onClick(View v) {
        // Taps on the already active tab do nothing. Message and home need a login: LOGIN_MODE 0
        // or a logged-out state sends the user to login instead. Local and more are always
        // reachable.
        switch (v.getId()) {
            case R.id.tab_local_layout:
                if (MainMenu.LOCAL != currentMenu) {
                    showTab(MainMenu.LOCAL);
                    updateTabEnabled(MainMenu.LOCAL);
                }
                break;
            case R.id.tab_message_layout:
                HikStat.onEvent(this, HikAction.MT_message);
                if (PreferenceKey.LOGIN_MODE.get() == 0
                        || !AppConfig.getInstance().isLoggedIn())
                    ActivityUtils.goLogin(this);
                else {
                    if (MainMenu.MESSAGE != currentMenu) {
                        // The refresh flag is set before the message tab is shown.
                        if (appConfig != null)
                            appConfig.pendingMessageRefresh = true;
                        showTab(MainMenu.MESSAGE);
                        updateTabEnabled(MainMenu.MESSAGE);
                    }
                }
                break;
            case R.id.tab_myvstone_layout:
                HikStat.onEvent(this, HikAction.ACTION_MYCAMERALLIST_click);
                if (PreferenceKey.LOGIN_MODE.get() == 0
                        || !AppConfig.getInstance().isLoggedIn())
                    ActivityUtils.goLogin(this);
                else if (MainMenu.HOME != currentMenu) {
                    showTab(MainMenu.HOME);
                    updateTabEnabled(MainMenu.HOME);
                }
                break;
            case R.id.tab_more_layout:
                HikStat.onEvent(this, HikAction.MT_more);
                if (MainMenu.MORE != currentMenu) {
                    showTab(MainMenu.MORE);
                    updateTabEnabled(MainMenu.MORE);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 改变底部菜单按钮的可用性
     */
    public final void updateTabEnabled(MainMenu menu) {
        // Disables the layout of the selected tab so it can't be tapped again and enables the
        // other three; only HOME and MESSAGE also refresh the version dot.
        switch (menu) {
            case HOME:
                this.homeTabLayout.setEnabled(false);
                this.messageTabLayout.setEnabled(true);
                this.moreTabLayout.setEnabled(true);
                this.localTabLayout.setEnabled(true);
                updateVersionDot();
                break;
            case LOCAL:
                this.homeTabLayout.setEnabled(true);
                this.messageTabLayout.setEnabled(true);
                this.moreTabLayout.setEnabled(true);
                this.localTabLayout.setEnabled(false);
                break;
            case MESSAGE:
                this.homeTabLayout.setEnabled(true);
                this.messageTabLayout.setEnabled(false);
                this.moreTabLayout.setEnabled(true);
                this.localTabLayout.setEnabled(true);
                updateVersionDot();
                break;
            case MORE:
                this.homeTabLayout.setEnabled(true);
                this.messageTabLayout.setEnabled(true);
                this.moreTabLayout.setEnabled(false);
                this.localTabLayout.setEnabled(true);
                break;
            default:
                break;
        }
    }


    /**
     * Toggles the bar and its divider together; NaviBarEvent drives it.
     */
    public final void setNaviBarVisible(boolean visible) {
        this.naviBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.naviBarDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent i1 = new Intent();
        i1.setAction("com.vedeogo.action.DEVICE_UPGRADE_AUTO_DOWNLOAD_STOP");
        // Sent whether or not onCreate sent the start broadcast.
        sendBroadcast(i1); // 结束自动下载
        // Matches the registerSticky call in onCreate.
        EventBus.getDefault().unregister(this); // 取消注册EventBus
        Utils.onActivityDestroy(this);
        ((CustomApplication) getApplication()).mainTabActivity = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) { // 返回键退到后台运行
        // Only the ACTION_DOWN of back is consumed; the task moves to the background and this
        // activity is not finished.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }


    /**
     * 版本比较完成处理
     */
    @Override
    public final void onVersionChecked(int result, RemoteVersion remoteVersion, boolean isPacketExsit) {
        // Saved before the switch, so every result code stores the remote version.
        VersionManager.getInstance().setRemoteVersion(remoteVersion);
        switch (result) {
            // Result 1 opens UpdateActivity as an optional update and 2 as a forced one; both pass
            // the version and whether the package already exists.
            case 1: {
                Intent intent = new Intent(this, UpdateActivity.class);
                // 给出的升级提示对话框，升级不强制
                intent.putExtra("client_version_info", remoteVersion);
                intent.putExtra("update_force", false);
                intent.putExtra("update_is_exist", isPacketExsit);
                startActivity(intent);
                break;
            }
            case 2: {
                Intent intent = new Intent(this, UpdateActivity.class);
                // 给出的升级提示对话框，升级强制
                intent.putExtra("client_version_info", remoteVersion);
                intent.putExtra("update_force", true);
                intent.putExtra("update_is_exist", isPacketExsit);
                startActivity(intent);
                break;
            }
            // These result codes are only logged.
            case -1:
            case 0:
            case 100:
            case 1000:
                LogUtil.debugLog(TAG, "CheckVersion resultType:" + result);
                break;
            default:
                break;
        }
    }

    /**
     * 接收UnreadMessageEvent消息处理方法
     */
    public void onEventMainThread(UnreadMessageEvent event) {
        LogUtil.debugLog(TAG, "EventBus UnreadMessageEvent");
        // Visibility comes from alarmCount + messageCount, but the text comes from totalCount:
        // alarm 3, message 0, total 120 shows "99+", and a logged-out user gets the text set while
        // the badge stays invisible.
        if (event.alarmCount + event.messageCount > 0) {
            unreadCountTv.setVisibility(AppConfig.isLoggedIn() ? View.VISIBLE
                    : View.INVISIBLE);
            if (event.totalCount > 99) {
                unreadCountTv.setText("99+");
            } else
                unreadCountTv.setText(String.valueOf(event.totalCount));
        } else
            unreadCountTv.setVisibility(View.INVISIBLE);
    }

    /**
     * 接收LoginEvent消息处理方法
     */
    public void onEventMainThread(LoginEvent event) {
        LogUtil.debugLog(TAG, "EventBus LoginEvent");
        // Only resultCode 0 starts the login tasks, in non-create mode, so InitTask runs as well.
        if (event.resultCode == 0) {
            startLoginTasks(false);
        }
    }

    /**
     * 接收NaviBarEvent消息处理方法
     */
    public void onEventMainThread(NaviBarEvent event) {
        setNaviBarVisible(event.visible);
    }

    /**
     * 接收LiveViewEvent消息处理方法
     */
    public void onEventMainThread(LiveViewEvent event) {
        // Each event opens a new multi-view play screen flagged as a local device.
        Intent intent = new Intent(this, MultiRealPlayActivity.class);
        intent.putExtra("isLocalDevice", true);
        startActivity(intent);
    }

    /**
     * An empty region, or the literal string "null", starts area selection for a user of any type
     * other than 2; a type 2 user or a null user skips it.
     */
    private void checkAreaSelection() {
        String region = appConfig.getRegionCode();
        UserInfo info = UserInfoManager.getInstance().getUserInfo();
        if (TextUtils.isEmpty(region) || region.equals("null")) {
            if (info != null && info.getUserType() != 2) { // not sub account.
                AreaSelectActivity.startAreaSelect(this, AreaSelectActivity.REQUEST_SAVE_AREA);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, runs InitTask once the area screen started with
        // REQUEST_SAVE_AREA returns.
        if (requestCode == AreaSelectActivity.REQUEST_SAVE_AREA) {
            new InitTask().executeOnExecutor(loginManager.taskRunner.getExecutor());
        }
    }

    /**
     * onPreExecute resolves and logs the user's area on the main thread, doInBackground sets the
     * registration mode and country and logs devices in, and onPostExecute decides the next
     * screen.
     */
    final class InitTask extends AsyncTask<Object, Object, Object> {
        private InitTask() {
        }

        @Override
        protected final void onPreExecute() {
            // Country data is reloaded before the lookups below.
            CountryRepository.getInstance().reload();

            // Refreshes the activity's userInfo field, which doInBackground reads afterwards.
            userInfo = UserInfoManager.getInstance().getUserInfo();
            // -1 means no area. The user's area id is used when above zero, otherwise the stored
            // country value when a country is selected. The lookup result is only logged.
            int area = -1;
            // For example, areaId 5 gives area 5; with areaId 0 and a selected country of value 12
            // the area is 12; with neither it stays -1 and no lookup runs.
            if (userInfo != null && userInfo.getAreaId() > 0) {
                area = userInfo.getAreaId();
            } else if (HikOnlineBusiness.getInstance().isCountrySelected()) {
                area = HikOnlineBusiness.getInstance().getCountryValue();
            }
            if (area != -1) {
                CountryGroup province = CountryRepository.getInstance().findGroup(area);
                CountryRepository.getInstance();
                CountryItem city = CountryRepository.findItem(province, area);
                LogUtil.debugLog(MainTabActivity.TAG, String.format("%s,%s", city.name, province.getName(MainTabActivity.this)));
            }
        }

        @Override
        protected final Object doInBackground(Object... params) {
            // init reg mode first
            boolean isDdnsSwitchable = com.elvoro.iVMS.app.CustomApplication.getInstance().configComponent.ddnsEnabled;
            boolean isRegModeSwitchable = com.elvoro.iVMS.app.CustomApplication.getInstance().configComponent.regModeEnabled;
            if (isDdnsSwitchable || isRegModeSwitchable) {
                // The default registration mode is saved when either switch is on.
                DeviceStorage.getInstance().saveRegMode(ModuleConstant.defaultRegMode.getModeValue());
            }

            // CUSTOM_DDNS forces the type's default country; otherwise a positive user area id
            // becomes the country value, and with neither the stored country is left unchanged.
            if (ModuleConstant.defaultDdnsType == HikOnlineConstant.DDNS_TYPE_ENUM.CUSTOM_DDNS) {
                HikOnlineBusiness.getInstance().setCountryValue(ModuleConstant.defaultDdnsType.getDefaultSelectedCountry());
            } else if (userInfo != null && userInfo.getAreaId() > 0) {
                HikOnlineBusiness.getInstance().setCountryValue(userInfo.getAreaId());
            }

            // Started before the checks below, so loginDdnsDevices comes after it.
            LocalDeviceBusinessImpl.getInstance().loginNormalDevices();

            // With a DDNS type, DDNS devices are logged in in two cases: the region servers are
            // known and the user has an area, or a country is selected after loadRegionServers and
            // there is no area.
            if (ModuleConstant.defaultDdnsType != HikOnlineConstant.DDNS_TYPE_ENUM.NO_DDNS) {
                if (userInfo != null && userInfo.getAreaId() > 0) {
                    if (HikOnlineBusiness.getInstance().ensureRegionServers()) {
                        LocalDeviceBusinessImpl.getInstance().loginDdnsDevices();
                    }
                } else {
                    HikOnlineBusiness.getInstance().loadRegionServers();
                    if (HikOnlineBusiness.getInstance().isCountrySelected()) {
                        LocalDeviceBusinessImpl.getInstance().loginDdnsDevices();
                    }
                }
            }

            // Returns no result; onPostExecute works from the shared HikOnlineBusiness state.
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // With a country selected, the main screen is prepared. Otherwise NO_DDNS prepares it,
            // and HIK_ONLINE_DDNS repeats the area check, which can open area selection and run
            // this task again. Any other type, CUSTOM_DDNS included, throws on the main thread.
            if (HikOnlineBusiness.getInstance().isCountrySelected()) {
                AppLauncher.getInstance();
                AppLauncher.prepareMainScreen(MainTabActivity.this);
            } else {
                LogUtil.debugLog(MainTabActivity.TAG, "ModuleConstant.DDNS_TYPE:" + ModuleConstant.defaultDdnsType);
                switch (ModuleConstant.defaultDdnsType) {
                    case NO_DDNS:
                        AppLauncher.getInstance();
                        AppLauncher.prepareMainScreen(MainTabActivity.this);
                        break;
                    case HIK_ONLINE_DDNS:
                        checkAreaSelection();
                        break;
                    default:
                        throw new RuntimeException("选择国家流程不正确");
                }
            }
        }
    }
    /**
     * Runs on the download pool, off the main thread, and updates each local device whose serial
     * matches a cloud device; local devices without a match are not touched.
     */
    public void onEventMainThread(DeviceDoneEvent event) {
        ThreadManager.getDownloadPool().execute(new Runnable() {
            @Override
            public final void run() {
                DeviceManager2 deviceManager = DeviceManager2.getInstance();
                LocalDeviceManager2 manager3 = LocalDeviceManager3.getInstance();
                ArrayList<LocalDevice> it = manager3.getDevices();
                for (LocalDevice localDevice : it) {
                    DeviceInfoEx device = deviceManager.getDeviceBySerial(localDevice.getSerialNumber());
                    if (device != null) {
                        // Host and port are copied only when netInfo is present, but
                        // secondaryAddress is set for every matched device.
                        if (device.netInfo != null) {
                            localDevice.host = device.netInfo.address;
                            localDevice.port = device.netInfo.localPort;
                        }
                        localDevice.secondaryAddress = device.getNetAddress();
                        manager3.updateDevice(localDevice, false);
                    }
                }
            }
        });
    }
    /**
     * Makes the same choice as the first onResume and applies it even when that tab is already
     * shown.
     */
    public void onEventMainThread(UpdateMainTabEvent event) {
        if (!AppConfig.getInstance().isLoggedIn()) {
            showTab(MainMenu.LOCAL);
            updateTabEnabled(MainMenu.LOCAL);
        } else {
            showTab(MainMenu.HOME);
            updateTabEnabled(MainMenu.HOME);
        }
    }

    /**
     * Copies the address and port of cloud devices into local DDNS devices, for one serial or for
     * all of them, then posts UpdateLocalChanneListEvent unless the early return below is taken.
     */
    public void onEventMainThread(UpdateLocalDeviceListEvent event) {
        ArrayList<LocalDevice> localDeviceList = LocalDeviceManager3.getInstance().getDevices();

        // 获取所有设备
        List<DeviceInfoEx> deviceInfos = DeviceManager2.getInstance().getDeviceList();

        String domain = event.deviceSerial;
        // With a serial, an unknown cloud device ends the handler before any update or
        // channel-list event.
        if (domain != null) {
            DeviceInfoEx myDeviceInfo = DeviceManager2.getInstance().getDeviceBySerial(domain);
            if (myDeviceInfo == null) {
                return;
            }
            // 找出第一个域名与该设备相同的DDNS设备
            for (LocalDevice localDevice : localDeviceList) {
                // Matches a local device in DDNS mode whose non-empty ddnsDomain equals the given
                // serial.
                if (DeviceConstant.REG_MODE_TYPE_ENUM.DDNS == localDevice.regMode
                        && !"".equals(localDevice.ddnsDomain) &&
                        domain.equals(localDevice.ddnsDomain)) {
                    localDevice.host = myDeviceInfo.getNetAddress();
                    // portMode 0 selects the local port; any other value selects the external
                    // port. domain receives the net info address.
                    if (myDeviceInfo.netInfo != null) {
                        // For example, localPort 8000 and externalPort 80 give 8000 when portMode
                        // is 0 and 80 for any other value.
                        localDevice.port = myDeviceInfo.netInfo.portMode == 0 ? myDeviceInfo.netInfo.localPort : myDeviceInfo.netInfo.externalPort;
                        localDevice.domain = myDeviceInfo.netInfo.address;
                    }
                    LocalDeviceManager3.getInstance().updateDevice(localDevice, false);
                    // Only the first matching local device is updated.
                    break;
                }
            }
        } else {
            // Without a serial, every local DDNS device with a domain is compared against every
            // cloud device by serial.
            for (LocalDevice localDevice : localDeviceList) {
                if (DeviceConstant.REG_MODE_TYPE_ENUM.DDNS == localDevice.regMode
                        && !"".equals(localDevice.ddnsDomain)) {
                    // 找出域名与设备序列号相同的设备
                    for (int i = 0; i < deviceInfos.size(); i++) {
                        DeviceInfoEx deviceInfo = deviceInfos.get(i);
                        // There is no break, so each matching cloud device writes to the local
                        // device in turn.
                        if (deviceInfo.getDeviceSerial().equals(localDevice.ddnsDomain)) {
                            localDevice.host = deviceInfo.getNetAddress();
                            if (deviceInfo.netInfo != null) {
                                localDevice.port = deviceInfo.netInfo.portMode == 0 ? deviceInfo.netInfo.localPort : deviceInfo.netInfo.externalPort;
                                localDevice.domain = deviceInfo.netInfo.address;
                            }
                            LocalDeviceManager3.getInstance().updateDevice(localDevice, false);
                        }
                    }
                }
            }
        }

        // 发消息,通知更新本地通道列表
        EventBus.getDefault().post(new UpdateLocalChanneListEvent());

    }
}
