/*
 * Shows the signed-in user's devices and cameras in a pull-to-refresh list and sends taps on its
 * rows to playback, settings, sharing and alarm-panel screens. loadData takes the lists from
 * CameraManager and DeviceManager2, and refreshAdapter pushes them into CameraListBigAdapter2.
 * updateViewState then chooses between the list and the empty or failure tips, and sets the unread
 * badge. A pull starts CameraListLoadTask, and many redraws are driven by EventBus events handled
 * on the main thread. refreshHandler snapshots visible cameras every 30 seconds while the page is
 * resumed, and a notice bar shows a server notice or a network-error hint.
 */
package com.hikvision.hikconnect.cameralist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gcm.GCMRegistrar;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.devicemgt.DeviceSettingActivity;
import com.hikvision.hikconnect.devicemgt.NonVideoDeviceInfoActivity;
import com.hikvision.hikconnect.devicemgt.guest.GuestSettingActivity;
import com.hikvision.hikconnect.main.CaptureActivity;
import com.hikvision.hikconnect.open.common.OpenService;
import com.hikvision.hikconnect.pre.alarmhost.activity.UpdateCameraAdapterEvent;
import com.hikvision.hikconnect.pyronix.PyronixMainActivity;
import com.hikvision.hikconnect.pyronix.PyronixSetting;
import com.hikvision.hikconnect.pyronix.VerifyUserOneActivity;
import com.hikvision.hikconnect.realplay.MultiRealPlayActivity;
import com.hikvision.hikconnect.share.ShareReceiveActivity;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.hikvision.hikconnect.widget.PullToRefreshHeader;
import com.videogo.accountmgt.UserInfo;
import com.videogo.alarm.NoticeInfo;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.androidpn.ServerUtilities;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraAdapterItemInfo;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.eventbus.CameraDoneEvent;
import com.videogo.eventbus.MultiCameraDoneEvent;
import com.videogo.eventbus.UpdateCameraActivityLogoutEvent;
import com.videogo.eventbus.UpdateDeviceDoneEvent;
import com.videogo.eventbus.UpdateDeviceListEvent;
import com.videogo.eventbus.UpdateLocalDeviceListEvent;
import com.videogo.main.RootActivity;
import com.videogo.pyronix.PyroClientHelper;
import com.videogo.pyronix.bean.PyroSaveInfo;
import com.videogo.restful.bean.req.GetNoticeInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.accountmgr.GetNoticeInfoReq;
import com.videogo.restful.model.accountmgr.GetNoticeInfoResp;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.PyronixUtils;
import com.videogo.widget.PullToRefreshFooter;
import com.videogo.widget.pulltorefresh.IPullToRefresh;
import com.videogo.widget.pulltorefresh.PullToRefreshBase;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

import unnamed.AppConfig;
import unnamed.CameraListBigAdapter;
import unnamed.CameraListBigAdapter2;
import unnamed.CameraListController;
import unnamed.CameraManager;
import unnamed.CaptureCallback;
import unnamed.CaptureManager;
import unnamed.CloudApi;
import unnamed.DeviceManager2;
import unnamed.GcmRegisterEvent;
import unnamed.LoadingLayoutFactory;
import unnamed.LoginManager;
import unnamed.MessageCountManager;
import unnamed.NoticeManager;
import unnamed.PreferenceKey;
import unnamed.PyroErrorEvent;
import unnamed.UserInfoManager;

/**
 * 摄像机列表页面
 */
public class CameraListActivity extends RootActivity implements CameraListBigAdapter2.ItemActionListener, View.OnClickListener {
    private static final String TAG = "CameraListActivity";

    /**
     * Bound by CameraListActivity$$ViewBinder to R.id.extraHead. It must stay non-private because
     * the binder assigns it directly. refreshNoticeBar shows it together with the notice bar and
     * hides it when there is no notice.
     */
    @Bind
    LinearLayout mExtraHead;

    /**
     * Bound to R.id.extraHead2. Tapping it retries push registration in onClick, and the
     * GcmRegisterEvent handler shows it after a failed registration and hides it after a
     * successful one.
     */
    @Bind
    RelativeLayout mExtraHead2;

    /**
     * The notice bar. Tapping it opens the notice, or the network error page when the last check
     * found no network.
     */
    ViewGroup advertiseContainer;
    private TextView systemMsgText;   //系统消息正文显示
    private View systemMsgCloseView; //系统消息关闭按键
    private View noDataTip;                 //无设备提示界面
    private View subCountNoCameraTip;      // 子账号没有摄像头的提示
    private View noVideoView;
    private View loadFailedView;   //加载失败画面

    private View retryView;
    private View addCameraView;
    private View shareButton;
    private View netErrorGoView;

    /**
     * A pull at the header reloads the whole list and a pull at the footer loads more; see
     * onRefresh and CameraListLoadTask.
     */
    private PullToRefreshListView listView;
    /**
     * Both lists are reassigned by loadData and handed to the adapter again by refreshAdapter.
     * CameraListLoadTask also assigns cameraInfoList inside doInBackground.
     */
    private List<CameraInfoEx> cameraInfoList;
    private List<DeviceInfoEx> deviceInfoList;
    private UserInfo userInfo;
    private Handler callbackHandler = null;
    private CameraListBigAdapter adapterHelper = null;
    private CameraListBigAdapter2 cameraListAdapter = null;
    private BroadcastReceiver cameraListReceiver = null;

    /**
     * Result of the last check in refreshNoticeBar, and true until the first check runs. The
     * notice bar's click handler reads this cached value instead of checking again.
     */
    boolean isNetworkConnected = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cameralist_page);
        // Must follow setContentView, because bind looks up extraHead and extraHead2 in the
        // inflated layout.
        ButterKnife.bind(this);

        LogUtil.d(TAG, "logTest....CameraListActivity onCreate() ");
        // onEventMainThread handlers receive events on the main thread until onDestroy unregisters
        // this activity; the last push registration result, posted sticky, arrives at once.
        EventBus.getDefault().registerSticky(this);

        addCameraView = findViewById(R.id.myAddCamera);
        listView = (PullToRefreshListView) findViewById(R.id.myPullRefreshListView);
        noDataTip = findViewById(R.id.cameralistNodataTip);
        loadFailedView = findViewById(R.id.myGetCameraListFailed);
        subCountNoCameraTip = findViewById(R.id.sub_count_no_camera_tip);
        retryView = findViewById(R.id.myRetry);
        noVideoView = findViewById(R.id.rllNoVideo);

        advertiseContainer = (ViewGroup) findViewById(R.id.cameralist_advertise_rl);
        systemMsgText     = (TextView)  findViewById(R.id.systemMsgContent);
        systemMsgCloseView =  findViewById(R.id.systemMsgClose);

        shareButton = findViewById(R.id.btnGoSharePage);
        netErrorGoView = findViewById(R.id.imgNetErrorGo);

        // May be null. Each permission check below treats a null user the same as user type 2,
        // which the next log labels as the sub-account type.
        userInfo = UserInfoManager.getInstance().getUserInfo();

        LogUtil.d(TAG, "logTest..CameraListActivity onCreate() "
                + (userInfo == null ? "mUserInfo == null " : ("mUserInfo.getUserType() = " + userInfo.getUserType() + ",UserInfo.USER_TYPE_SUB = 2")));

        // The lists must be loaded before the adapter is built from them further down.
        loadData();

        if (userInfo == null || userInfo.getUserType() == 2) {
            addCameraView.setVisibility(View.GONE);
        }

        addCameraView.setOnClickListener(this);
        retryView.setOnClickListener(this);
        noDataTip.setVisibility(View.GONE);

        // true yields the header layout and false the footer layout. UpdateDeviceDoneEvent later
        // casts the loading layouts to PullToRefreshHeader to set the refresh time.
        listView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
            @Override
            public LoadingLayoutFactory create(Context context, boolean headerOrFooter) {
                if (headerOrFooter) {
                    return new PullToRefreshHeader(context);
                }

                return new PullToRefreshFooter(context, PullToRefreshFooter.Style.NORMAL);
            }
        });
        // BOTH allows pulls at the top and the bottom. UpdateDeviceListEvent switches to
        // PULL_FROM_END, and later events set BOTH again.
        listView.setMode(IPullToRefresh.Mode.BOTH);

        listView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(boolean result) {
                HikStat.onEvent(CameraListActivity.this, HikAction.CL_refresh);
                // true comes from the header and makes the task reload the full list. false comes
                // from the footer and asks for entries beyond the devices already held.
                if (result) {
                    new CameraListLoadTask().execute(new Boolean[]{true});
                } else {
                    new CameraListLoadTask().execute(new Boolean[]{false});
                }

                LogUtil.d(TAG, "onRefresh ..headerOrFooter :　" + result);
            }
        });

        // 初始化适配器
        cameraListAdapter = new CameraListBigAdapter2(this, deviceInfoList, cameraInfoList);
        listView.setAdapter(cameraListAdapter);
        // Row taps come back through the ItemActionListener methods below, such as onDeviceClicked
        // and onCameraClicked.
        cameraListAdapter.listener = this;

        advertiseContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HikStat.onEvent(CameraListActivity.this, HikAction.SP7_notice);
                LogUtil.d(TAG, "go to goToAdvertiseBtn ");
                // Uses the flag cached by the last refreshNoticeBar call. getNoticeIntent may
                // return null, and then nothing opens.
                if(isNetworkConnected) {
                    Intent intent = SytemMessageUtil.getNoticeIntent(CameraListActivity.this);
                    if (intent != null) {
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(CameraListActivity.this, NetWorkErrorActivity.class);
                    startActivity(intent);
                }
            }
        });
        systemMsgCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeManager.instance.updateNotice(null);
                advertiseContainer.setVisibility(View.GONE);
            }
        });

        // Handled by the extraHead2 case of onClick, which retries push registration.
        mExtraHead2.setOnClickListener(this);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareReceive();
            }
        });

        // A tap on the empty tip starts a new pull refresh; see the cameralistNodataTip case in
        // onClick.
        noDataTip.setOnClickListener(this);

        cameraListReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.d(TAG, "onReceive:" + intent.getAction());
                // The filter below registers only this action, so each broadcast this receiver
                // gets redraws the notice bar.
                if (intent.getAction().equals("com.vedeogo.action.SEND_BROARDCAST_CAMERALIST_ACTION")) {
                    refreshNoticeBar();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.vedeogo.action.SEND_BROARDCAST_CAMERALIST_ACTION");
        // Unregistered in onDestroy.
        registerReceiver(cameraListReceiver, filter);

        CaptureManager.getInstance().handler = callbackHandler;

        // Loads the server notice in the background; its onPostExecute redraws the bar.
        new NoticeLoadTask().execute();
    }

    /**
     * Takes the managers' current lists. Callers follow this with refreshAdapter so that the
     * adapter sees them.
     */
    private void loadData() {
        cameraInfoList = CameraManager.getInstance().getCameraList();
        deviceInfoList = DeviceManager2.getInstance().getDeviceList();
    }

    /**
     * Pushes the current lists into the adapter and applies a pending scroll request once. Does
     * nothing before the adapter exists or after onDestroy has set it to null.
     */
    private void refreshAdapter() {
        // pos stays 0 when no row matches, so an unknown ID scrolls the list to the top.
        int pos = 0;
        if (cameraListAdapter != null) {
            cameraListAdapter.setDevices(deviceInfoList, cameraInfoList);
            cameraListAdapter.notifyDataSetChanged();

            // A device ID left in AppConfig asks for a one-time scroll to that device's row.
            String pendingScrollSerial = AppConfig.getInstance().pendingScrollSerial;
            if (pendingScrollSerial != null) {
                ListView refreshableView = listView.getRefreshableView();
                // 定位到待滚动的设备
                if (cameraListAdapter.items != null && pendingScrollSerial != null) {
                    // Rows without a device are skipped. Example: if the items are a share row,
                    // device A and device B, and B's ID is pending, pos becomes 2 and that row is
                    // selected.
                    for (int i = 0; i < cameraListAdapter.items.size(); i++) {
                        if (cameraListAdapter.items.get(i).getDeviceInfoEx() != null
                                && cameraListAdapter.items.get(i).getDeviceInfoEx().getDeviceId().equals(pendingScrollSerial)) {
                            pos = i;
                            break;
                        }
                    }
                }
                refreshableView.setSelection(pos);

                // Cleared so that later refreshes keep the user's scroll position.
                AppConfig.getInstance().pendingScrollSerial = null;
            }
        }
    }

    /**
     * Ends any running refresh animation, shows either the list or the empty tips, and then
     * updates the unread badge held by the parent activity.
     */
    private void updateViewState() {
        //停止刷新
        listView.onRefreshComplete();

        if (deviceInfoList == null || deviceInfoList.size() == 0) {
            //处理无数据画面
            if (loadFailedView.getVisibility() != View.VISIBLE) {
                noDataTip.setVisibility(View.VISIBLE);
            }
            listView.setVisibility(View.GONE);

            // A null user or user type 2 gets the no-camera tip, and any other user gets the
            // no-video view.
            if (userInfo == null || userInfo.getUserType() == 2) {
                noDataTip.setBackgroundDrawable(null);
                subCountNoCameraTip.setVisibility(View.VISIBLE);
                noVideoView.setVisibility(View.GONE);
            } else {
                subCountNoCameraTip.setVisibility(View.GONE);
                noDataTip.setBackgroundDrawable(null);
                noVideoView.setVisibility(View.VISIBLE);
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            noDataTip.setVisibility(View.GONE);
            loadFailedView.setVisibility(View.GONE);
        }

        // getParent is non-null only when this activity is embedded in another one, and that
        // parent owns the message_no_tv badge.
        Activity parent = getParent();
        if(parent != null) {
            TextView message = (TextView) parent.findViewById(R.id.message_no_tv);
            int count = MessageCountManager.getInstance().getUnreadCount(this);
            if (count > 0) { // 有未读消息
                message.setVisibility(View.VISIBLE);
                // Example: 150 unread shows "99+", 42 shows "42", and 0 hides the badge while
                // INVISIBLE keeps its space in the layout.
                if (count > 99) {
                    message.setText("99+");
                } else {
                    message.setText(String.valueOf(count));
                }
            } else { // 没有未读消息
                message.setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.d(TAG, "logTest....CameraListActivity onResume() ");

        // Starts the capture cycle again; onPause stops it.
        refreshHandler.removeCallbacksAndMessages(null);
        // Clearing first leaves a single pending message, so repeated resumes never run two
        // capture loops at once.
        refreshHandler.sendEmptyMessage(0);

        // While a pull is running the rest is skipped, including the reset of needReload, so a
        // pending reload request survives until a later resume.
        if (listView.isRefreshing()) { // 如果正在刷新
            return;
        }

        // LOGIN_MODE 2 always forces a full refresh on resume. Otherwise a refresh happens only
        // when there are no devices or needReload is set. In all other cases the cached lists are
        // just redrawn.
        if (PreferenceKey.LOGIN_MODE.get() == 2) {
            listView.setVisibility(View.VISIBLE);
            noDataTip.setVisibility(View.GONE);
            loadFailedView.setVisibility(View.GONE);

            // The refresh starts 400 ms later on the UI thread, after the visibility changes above
            // have been applied.
            listView.postDelayed(new Runnable() {
                public void run() {
                    listView.setRefreshing(true);
                }
            }, 400L);
        } else if (deviceInfoList == null || deviceInfoList.size() <= 0 || AppConfig.getInstance().needReload) {
            listView.setVisibility(View.VISIBLE);
            noDataTip.setVisibility(View.GONE);
            loadFailedView.setVisibility(View.GONE);

            listView.postDelayed(new Runnable() {
                public void run() {
                    listView.setRefreshing(true);
                }
            }, 400L);
        } else {
            // Redraws from the managers' cached lists without any network request.
            loadData();
            refreshAdapter();
            updateViewState();
        }

        // Reached on both refresh paths and on the redraw path, so one reload request causes at
        // most one refresh.
        AppConfig.getInstance().needReload = false;
        // Each resume that gets this far checks the network and the notice again.
        refreshNoticeBar();
    }

    /**
     * Handles the retry, add, push-retry and empty-tip views that onCreate registers with this
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the failure view and starts a header refresh.
            case R.id.myRetry:
                HikStat.onEvent(this, HikAction.CL_failRetry);
                loadFailedView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setRefreshing(true);
                break;
            case R.id.myAddCamera:
                HikStat.onEvent(this, HikAction.ACTION_MYCAMERALIST_add);
                HikStat.onFuncEvent(6003, 0, System.currentTimeMillis(), 0);

                Bundle mBundle = new Bundle();
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtras(mBundle);
                // Request code 1. onActivityResult checks result code 1 and the follow_success
                // extra, and does not check the request code.
                startActivityForResult(intent, 1);
                break;

            case R.id.extraHead2: // 重新注册推送
                // Does nothing when push is disabled in AppConfig. The progress dialog shown here
                // is dismissed by the GcmRegisterEvent handler.
                if (AppConfig.getInstance().pushEnabled) {
                    showProgressDialog();
                    final String registrationId = GCMRegistrar.getRegistrationId(this);
                    // An empty GCM registration ID means this device has no local registration, so
                    // registration starts over. Otherwise the existing ID is sent to the server on
                    // a new thread, which keeps the network call off the UI thread.
                    if (TextUtils.isEmpty(registrationId)) {
                        AndroidpnUtils.resetRegistration(this);
                        AndroidpnUtils.register(this);
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ServerUtilities.register(CameraListActivity.this,registrationId);
                            }
                        }).start();
                    }
                }
                break;
            case R.id.cameralistNodataTip:
                listView.setVisibility(View.VISIBLE);
                noDataTip.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.GONE);

                // post queues the refresh after the visibility changes, without the 400 ms delay
                // used on the other paths.
                listView.post(new Runnable() {
                    public void run() {
                        listView.setRefreshing(true);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to result code 1 with follow_success set, whatever the request code.
        if (data != null && resultCode == 1) {
            if (data.getBooleanExtra("follow_success", false)) {
                /**
                 * 联动刷新
                 */
                listView.postDelayed(new Runnable() {
                    public void run() {
                        listView.setRefreshing(true);
                    }
                }, 400L);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDeviceClicked(DeviceInfoEx deviceInfoEx) {
        DeviceInfoEx deviceInfo = deviceInfoEx;
        if (deviceInfo != null) {
            // A null user or user type 2 is refused with a toast.
            if (userInfo == null || userInfo.getUserType() == 2) {
                showToastRes(R.string.no_view_detail_permission);
            } else {
                HikStat.onEvent(this, HikAction.ACTION_MYCAMERALIST_moreinfo);
                Intent intent = new Intent(this, NonVideoDeviceInfoActivity.class);
                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onInviteClicked(DeviceInfoEx deviceInfoEx) {
        final DeviceInfoEx deviceInfo = deviceInfoEx;
        HikStat.onEvent(this, HikAction.ACTION_MYCAMERALIST_setting);

        // The order of checks matters: the category comes first, then the special invite_infos
        // row, then VIS or camera types. The device and its serial must be non-null.
        if ("pyronix".equals(deviceInfo.deviceCategory)) { // Pyronix设备
            Bundle mBundle = new Bundle();
            mBundle.putString("com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceId());
            openActivityWithBundle(PyronixSetting.class, mBundle, false);
        } else if (deviceInfo.getDeviceSerial().equals("invite_infos")) {
            openShareReceive();
        } else if ("VIS".equals(deviceInfo.deviceCategory) || deviceInfo.getDeviceType().isCamera()) {
            Intent intent = new Intent(this, DeviceSettingActivity.class);
            intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceId());
            startActivity(intent);
        } else {
            HikStat.onEvent(this, HikAction.ACTION_MYCAMERALIST_moreinfo);
            Intent intent = new Intent(this, NonVideoDeviceInfoActivity.class);
            intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceId());
            startActivity(intent);
        }
    }

    @Override
    public void onCameraClicked(CameraInfoEx cameraInfoEx, DeviceInfoEx deviceInfoEx) {
        final DeviceInfoEx deviceInfo = deviceInfoEx;
        CameraInfoEx cameraInfo = cameraInfoEx;
        // Both arguments are required; a row without them gets the scan_device_add_by_others
        // toast.
        if (cameraInfo != null && deviceInfo != null) {
            HikStat.onEvent(this, HikAction.ACTION_MYCAMERALIST_play);

            // Checks the network before opening playback, which receives the serial and the
            // channel number.
            if (!ConnectionDetector.isNetworkAvailable(CameraListActivity.this)) {
                showToastRes(R.string.local_network_exception);
            } else {
                OpenService.OAuthType.getOAuthType(AppConfig.getInstance().sessionToken);

                Intent intent = new Intent(CameraListActivity.this, MultiRealPlayActivity.class);
                intent.putExtra("deviceSerial", cameraInfo.getDeviceSerial());
                intent.putExtra("channelNo", cameraInfo.getChannelNo());
                startActivity(intent);
            }
        } else {
            String toast = getResources().getString(R.string.scan_device_add_by_others);
            showToast(toast);
        }
    }

    @Override
    public void onRemoteClicked(DeviceInfoEx deviceInfoEx) {
        final DeviceInfoEx deviceInfo = deviceInfoEx;
        // When LOGIN_MODE is 2, cameras open guest settings. For non-camera devices, value 1
        // opens the info page and any other value opens guest settings.
        if (deviceInfo.getDeviceSerial().equals("invite_infos")) { // 打开设备分享接收页
            Intent intent1 = new Intent(this, ShareReceiveActivity.class);
            startActivity(intent1);
        } else if (deviceInfo.getDeviceType().isCamera() && PreferenceKey.LOGIN_MODE.get() != 2) {
            Intent intent = new Intent(this, DeviceSettingActivity.class);
            intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceId());
            startActivity(intent);
        } else if (deviceInfo.getDeviceType().isCamera() && PreferenceKey.LOGIN_MODE.get() == 2) {
            Intent intent = new Intent(this, GuestSettingActivity.class); // 来宾摄像机设置
            intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceId());
            startActivity(intent);
        } else {
            if (PreferenceKey.LOGIN_MODE.get() == 1) {
                HikStat.onEvent(this, HikAction.ACTION_MYCAMERALIST_moreinfo);
                Intent intent = new Intent(this, NonVideoDeviceInfoActivity.class);
                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceId());
                startActivity(intent);
            } else { // 来宾设置入口
                Intent intent = new Intent(this, GuestSettingActivity.class);
                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPyronixClicked(DeviceInfoEx deviceInfoEx) {
        // The device ID is the key for the saved login in PyronixUtils; the PyroErrorEvent and
        // CameraDoneEvent handlers look it up the same way.
        String deviceId = deviceInfoEx.getDeviceId();
        PyroSaveInfo pyroSaveInfo = PyronixUtils.find(deviceId);
        if (pyroSaveInfo == null) { /* 没有本地保存的信息，去验证身份 */
            Intent intent = new Intent(this, VerifyUserOneActivity.class);
            intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceId);
            startActivity(intent);
        } else { /* 有本地保存的信息，去设备界面 */
            Bundle mBundle = new Bundle();
            mBundle.putString("com.videogo.EXTRA_DEVICE_ID", deviceId);
            openActivityWithBundle(PyronixMainActivity.class, mBundle, false);
        }
    }

    @Override
    public void onWarningClicked(DeviceInfoEx deviceInfoEx) {
        // Reloads this one device's cameras in the background, redrawing before and after the
        // request.
        new DeviceUpdateTask(deviceInfoEx).execute();
    }

    /**
     * Called on resume, from the broadcast receiver and after NoticeLoadTask. It also refreshes
     * isNetworkConnected for the bar's click handler.
     */
    final void refreshNoticeBar() {
        isNetworkConnected = ConnectionDetector.isNetworkAvailable(this);
        if (isNetworkConnected) {
            NoticeInfo notice = NoticeManager.instance.notice;
            // Online with a stored notice, the bar shows its text and close button. Online with no
            // notice, both header views are hidden.
            if (notice != null) {
                advertiseContainer.setVisibility(View.VISIBLE);
                mExtraHead.setVisibility(View.VISIBLE);
                systemMsgText.setText(notice.content);
                netErrorGoView.setVisibility(View.GONE);
                systemMsgCloseView.setVisibility(View.VISIBLE);
            } else {
                mExtraHead.setVisibility(View.GONE);
                advertiseContainer.setVisibility(View.GONE);
            }
        } else {
            // Offline, the bar shows the network error text with the go arrow and no close button,
            // and the push retry banner is hidden.
            advertiseContainer.setVisibility(View.VISIBLE);
            systemMsgText.setText(R.string.cameralist_network_error_tv2);
            netErrorGoView.setVisibility(View.VISIBLE);
            systemMsgCloseView.setVisibility(View.GONE);
            mExtraHead.setVisibility(View.VISIBLE);
            mExtraHead2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops event delivery before the views and capture resources are released below.
        EventBus.getDefault().unregister(this);

        LogUtil.d(TAG, "logTest....CameraListActivity onDestroy() ");

        // Removes this page's handler from the shared CaptureManager.
        CaptureManager.getInstance().handler = null;

        LogUtil.d(TAG, "cameralist onDestroy()");

        if (cameraListReceiver != null) {
            unregisterReceiver(cameraListReceiver);
        }

        // Setting the adapter to null makes pending refreshHandler passes and capture callbacks
        // return early, because both check it.
        if (cameraListAdapter != null) {
            CaptureManager captureManager = cameraListAdapter.captureManager;
            captureManager.release();
            captureManager.imageLoader.clearMemoryCache();
            cameraListAdapter = null;
        }

    }

    // 打开设备分享接收页
    final void openShareReceive() {
        final Intent intent = new Intent(this, ShareReceiveActivity.class);
        startActivity(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Removes the pending capture pass and also any adapter redraws that capture callbacks
        // posted to this handler.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    /* 定时为可见的设备抓图 */

    Handler refreshHandler = new Handler() {
        // Each pass requests snapshots for the cameras in the visible rows plus one row above
        // them, then schedules the next pass.
        @Override
        @SuppressLint("NewApi")
        public final void handleMessage(Message msg) {

            DeviceManager2.getInstance().getDeviceList();


            // With no devices the pass only schedules itself again in 30 seconds (30 * 1000 ms).
            if (DeviceManager2.getInstance().getDeviceList().size() == 0) {
                sendEmptyMessageDelayed(0, 30 * 1000);
            } else {
                ListView lv = listView.getRefreshableView();
                int firstPos = lv.getFirstVisiblePosition();
                int lastPos = lv.getLastVisiblePosition();

                /**
                 * 这里需要预留，向上的一个cell
                 */
                if (firstPos > 0) {
                    // Example: with first 5 and last 9 visible, i runs from 4 to 8, because the <
                    // test leaves out lastPos itself.
                    firstPos = firstPos - 1;
                }

                for (int i = firstPos; i < lastPos; i++) {
                    // The adapter is set to null in onDestroy; the pass then stops without
                    // scheduling another.
                    if (null == cameraListAdapter)
                        return;
                    // Skips positions beyond the adapter's current count, for example right after
                    // the list got shorter.
                    if (cameraListAdapter.getCount() > i) {
                        CameraAdapterItemInfo baseItemInfo = (CameraAdapterItemInfo) cameraListAdapter.getItem(i);
                        List<CameraInfoEx> cameraInfoExs = baseItemInfo.getCameraInfoExList();
                        DeviceInfoEx tempDeviceInfo = baseItemInfo.getDeviceInfoEx();

                        if (tempDeviceInfo != null && cameraInfoExs != null && cameraInfoExs.size() > 0) {
                            // Only online devices whose support_capture value is 1 are captured,
                            // and within them only channels with capture enabled.
                            if (tempDeviceInfo.getSupportValue("support_capture") == 1 && tempDeviceInfo.isOnline()) {
                                for (final CameraInfoEx cameraInfo : cameraInfoExs) {
                                    if (tempDeviceInfo.isOnline() && cameraInfo.isCaptureEnabled()) {
                                        LogUtil.d(TAG, "设备" + tempDeviceInfo.getDeviceId() + ":" + cameraInfo.getChannelNo() + "开始抓图");
                                        CaptureManager.getInstance().submitCaptureTask(cameraInfo, tempDeviceInfo, null, new CaptureCallback() {
                                            @Override
                                            public void onCaptureResult(boolean successful) {
                                                // The capturing flag is reset whatever the outcome,
                                                // and only a successful capture redraws the list.
                                                cameraInfo.capturing = false;
                                                if (successful) {
                                                    // Skips the redraw once the activity is finishing or
                                                    // the adapter has been released.
                                                    if (isFinishing() || null == cameraListAdapter) {
                                                        return;
                                                    }

                                                    /* 加载后更新UI */
                                                    post(new Runnable() {
                                                        // post hands the redraw to this handler, which runs
                                                        // on the main thread that created the activity;
                                                        // onPause drops any redraw still queued.
                                                        @Override
                                                        public void run() {
                                                            // 更新 UI
                                                            cameraListAdapter.notifyDataSetChanged();
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }

                sendEmptyMessageDelayed(0, 30 * 1000);
            }
        }
    };

    /**
     * 重新获取单个设备的摄像机信息
     */
    final class DeviceUpdateTask extends HikAsyncTask {
        private DeviceInfoEx deviceInfo;

        public DeviceUpdateTask(DeviceInfoEx deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Sets the row's loadState to -1 and redraws before the request starts.
            deviceInfo.loadState = -1;
            loadData();
            refreshAdapter();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestDeviceUpdate();
        }

        private Void requestDeviceUpdate() {
            try {
                // Network errors are printed and swallowed, and onPostExecute reloads and redraws
                // in either case.
                CameraListController.getDeviceCameras(deviceInfo);
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute((Void) o);

            loadData();
            refreshAdapter();
        }
    }

    /**
     * Loads the camera list for a pull, either the full list or the next batch. Only failures are
     * handled in onPostExecute.
     */
    final class CameraListLoadTask extends HikAsyncTask {
        /**
         * true for a header pull (full reload) and false for a footer pull (load more).
         */
        private boolean isRefresh;
        /**
         * Set only when the request throws, and read in onPostExecute.
         */
        private int errorCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchCameraList((Boolean[]) params);
        }

        private Boolean fetchCameraList(Boolean... params) {
            boolean result = false;

            if (params != null) {
                // The first element sets the mode; onRefresh always passes exactly one.
                isRefresh = params[0];
            }

            if (isRefresh) {
                // A full reload first releases the shared CaptureManager.
                CaptureManager.getInstance().release();
            }

            try {
                long a = System.currentTimeMillis();
                if (isRefresh) {
                    cameraInfoList = CameraListController.getInstance().getAllCameraList();
                } else {
                    // Passes the number of devices already held, for example 20 when twenty are
                    // loaded.
                    cameraInfoList = CameraListController.getInstance().getMoreCameraList(deviceInfoList.size());
                }
                // Elapsed time in seconds for the log; for example, 1500 ms becomes 1.5.
                double s = (System.currentTimeMillis() - a) * 1.0 / 1000;
                LogUtil.d(TAG, "取得列表消耗时间：" + s + "s");

                result = true;
            } catch (VideoGoNetSDKException e) {
                errorCode = e.getErrorCode();
                LogUtil.d(TAG, "取得摄像头列表错误 errorCode = " + errorCode);
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            boolean res = (Boolean) result;
            super.onPostExecute((Boolean) result);

            if (!res) {
                listView.onRefreshComplete();
                noDataTip.setVisibility(View.GONE);

                // 99997 and 106002 go to the shared session and terminal handlers. 400012 shows a
                // toast only when devices are on screen, because the empty case shows the
                // load-failed view below. Any other code appears in a toast with its number.
                if (errorCode == 99997) {
                    ActivityUtils.handleSessionError(CameraListActivity.this);
                } else if (errorCode == 106002) {
                    ActivityUtils.handleTerminalException(CameraListActivity.this, null);
                } else if (errorCode == 400012) {
                    if (deviceInfoList == null || deviceInfoList.size() == 0) {
                    } else {
                        showToastRes(R.string.getlist_fail_becauseof_network);
                    }
                } else {
                    showToastWithCode(R.string.cameralist_getcamera_fail, errorCode);
                }

                // The failure view replaces the list only when there is nothing cached to show.
                if (deviceInfoList == null || deviceInfoList.size() == 0) {
                    loadFailedView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    loadFailedView.setVisibility(View.GONE);
                }

                refreshAdapter();
            }
        }
    }

    /**
     * 获取通告数据：向服务器请求通告列表，取第一条更新通知栏
     *
     * @see #refreshNoticeBar()
     */
    final class NoticeLoadTask extends HikAsyncTask {

        @Override
        protected Object doInBackground(Object[] paramArrayOfVoid  ) {
            Boolean localboolean;

            try
            {
                CloudApi cloudApi = LoginManager.getInstance().cloudApi;
                // The query key joins the two AppConfig parts with a colon; for example, prefix a
                // and suffix b give a:b.
                String noticeKey = AppConfig.getInstance().noticeParamPrefix + ":" + AppConfig.getInstance().noticeParamSuffix;
                List localList = (List) cloudApi.apiClient.post(new GetNoticeInfoReq().buidParams(new GetNoticeInfo(noticeKey)),
                        "/api/user/notices/get", new GetNoticeInfoResp());
                // The whole result goes to updateAds even when it is null or empty.
                NoticeManager.instance.updateAds(localList);

                // An empty result leaves the current notice as it is; otherwise the first entry
                // becomes the notice.
                if ((localList == null) || (localList.size() <= 0))
                {
                    localboolean = Boolean.valueOf(false);
                }
                else
                {
                    NoticeInfo localNoticeInfo = (NoticeInfo)localList.get(0);
                    NoticeManager.instance.updateNotice(localNoticeInfo);
                    localboolean = Boolean.valueOf(true);
                }

            }
            catch (VideoGoNetSDKException localException)
            {
                localException.printStackTrace();
                // A request error is printed and reported as false.
                localboolean = Boolean.valueOf(false);
            }
            return localboolean;
        }

        @Override
        protected void onPostExecute(Object paramObject)
        {
            // The shown doInBackground returns a Boolean on every path, so the bar is redrawn
            // whether or not a notice was found. refreshNoticeBar reads NoticeManager, not this
            // value.
            if ((Boolean)paramObject != null) refreshNoticeBar();
        }
    }


/*事件总线调用 */

    public void onEventMainThread(UpdateCameraAdapterEvent event) {
        // The event's name field is looked up as a device serial.
        DeviceInfoEx deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(event.name);
        if (deviceInfo != null) {
            // The guard type (in channel) 1 or 2 arms the row's mark and any other disarms it.
            // Serials without a known device are ignored.
            if (event.channel == 1 || event.channel == 2) {
                deviceInfo.setDefence(1);
            } else {
                deviceInfo.setDefence(0);
            }

            refreshAdapter();
        }
    }

    /**
     * 推送注册结果
     */
    public void onEventMainThread(GcmRegisterEvent event) {
        // Dismisses the dialog shown by the extraHead2 retry in onClick.
        dismissProgressDialog();
        if (event.success) {
            // The toast appears only when the retry banner was visible, so a result that arrives
            // while it is hidden only updates the banner.
            if (mExtraHead2.getVisibility() == View.VISIBLE) {
                showToastRes(R.string.register_successfull);
            }
            mExtraHead2.setVisibility(View.GONE);
        } else {
            if (mExtraHead2.getVisibility() == View.VISIBLE) {
                showToastRes(R.string.register_fail);
            }
            mExtraHead2.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 保存状态，刷新适配器，断开连接
     */
    public void onEventMainThread(PyroErrorEvent event) {  /* Pyronix报警设备状态事件 */
        // Events for devices without saved login info are ignored.
        PyroSaveInfo save = PyronixUtils.find(event.deviceId);
        if (save != null) {
            // The error type is saved with the login info before the row is redrawn and the
            // connection is dropped.
            save.type = event.type;
            PyronixUtils.save(save);
            refreshAdapter();
            PyroClientHelper.getInstance().disconnect(event.deviceId, true);
        }
    }

    public void onEventMainThread(UpdateDeviceListEvent event) {
        // Ends a running pull only while both ends are enabled, then switches to end-only mode and
        // calls setRefreshing(false). The UpdateDeviceDone, CameraDone and logout handlers set
        // BOTH again.
        if (listView.isRefreshing() && listView.getMode() == IPullToRefresh.Mode.BOTH) {
            listView.onRefreshComplete();
        }

        loadData();
        refreshAdapter();

        listView.setMode(IPullToRefresh.Mode.PULL_FROM_END);
        listView.setRefreshing(false);
    }

    public void onEventMainThread(UpdateDeviceDoneEvent event) {
        loadData();
        refreshAdapter();
        // Unlike the other list events, this one also runs updateViewState, which ends the refresh
        // and chooses between the list and the empty views.
        updateViewState();

        EventBus.getDefault().post(new UpdateLocalDeviceListEvent());

        listView.setMode(IPullToRefresh.Mode.BOTH);
        // When allLoaded is set, footer pulls are turned off; otherwise they are turned on again.
        if (event.allLoaded) {
            listView.setFooterRefreshEnabled(false);
        } else {
            listView.setFooterRefreshEnabled(true);
        }

        // In Android's DateFormat, kk is the hour from 1 to 24. Each loading layout is cast to
        // PullToRefreshHeader and shows the time with a leading colon.
        CharSequence chs = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());

        for (LoadingLayoutFactory ll : listView.getLoadingLayoutProxy().loadingLayouts) {
            ((PullToRefreshHeader) ll).setLastRefreshTime(":" + chs);
        }
        LogUtil.d(TAG, "UpdateDeviceDoneEvent getDeviceDone: " + event.allLoaded);
    }

    public void onEventMainThread(MultiCameraDoneEvent event) {
        LogUtil.d(TAG, "MultiCameraDoneEvent deviceId : " + event.deviceId);
        loadData();
        refreshAdapter();
    }

    public void onEventMainThread(CameraDoneEvent event) {
        LogUtil.d(TAG, "CameraDoneEvent");
        // Only result code 0 sets both pull ends again and reconnects the saved devices of
        // category pyronix.
        if (event.resultCode == 0) {
            listView.setMode(IPullToRefresh.Mode.BOTH);
            // An exception ends the whole loop, so devices after the failing one are not connected
            // in that pass.
            try {
                PyroClientHelper helper = PyroClientHelper.getInstance();
                List<DeviceInfoEx> list = DeviceManager2.getInstance().getDeviceList();
                for (int i = 0; i < list.size(); i++) {
                    DeviceInfoEx deviceInfo = list.get(i);
                    // Devices whose category is not "pyronix" are skipped. Each pyronix device
                    // also needs saved PyroSaveInfo. Connect errors are only logged.
                    if (!deviceInfo.deviceCategory.equals("pyronix"))
                        continue;

                    if (PyronixUtils.find(deviceInfo.getDeviceId()) != null) {
                        String deviceId = deviceInfo.getDeviceId();
                        PyroSaveInfo pyroSaveInfo = PyronixUtils.find(deviceId);
                        // Connects using the saved remark and title.
                        helper.connect(this, deviceId, pyroSaveInfo.remark, pyroSaveInfo.title, true);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(UpdateCameraActivityLogoutEvent event) {
        mExtraHead2.setVisibility(View.GONE); // the push registration result was the account's that logged out
        // Ends any pull and sets both ends again before redrawing from the managers' current
        // lists.
        listView.onRefreshComplete();
        listView.setMode(IPullToRefresh.Mode.BOTH);
        loadData();
        refreshAdapter();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
