/*
 * Shows and controls one alarm host's subsystems: the guard mode of the current subsystem, that
 * subsystem's zones, and a drop-down for switching subsystem. The activity is the view for a
 * presenter created in onCreate. User actions call presenter methods with the device serial and
 * the current subsystem index. The presenter reports back through showLoadState, showSubSystems,
 * onGuardTypeChanged and the failure callbacks. currentSubSystem is shared state that those
 * callbacks, clicks, activity results, the zone-name receiver and the EventBus handlers all read
 * or change. The EventBus registration and the receiver are set up in onCreate and both released
 * in onDestroy.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.devicemgt.DeviceSettingActivity;
import com.hikvision.hikconnect.main.CaptureActivity;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.hikvision.hikconnect.realplay.MultiRealPlayActivity;
import com.videogo.pre.model.device.alarmhost.SubSystemInfo;
import com.videogo.pre.model.device.alarmhost.ZoneStatus;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlarmMainPresenter;
import unnamed.AppConfig;
import unnamed.ChannelBindEvent;
import unnamed.DelayTimeEvent;
import unnamed.PreferenceKey;
import unnamed.SubSystemAdapter;
import unnamed.ZoneAdapter;

/**
 * 首页
 */
public class AlarmMainActivity extends BaseActivity implements AdapterView.OnItemClickListener,ZoneAdapter.ZoneItemListener,ZoneAdapter.DefendStateListener, AlarmMainActivityContract.MainView {

    /** 系列号标识 */
    private String deviceSerial;
    /** 返回按钮 */
    @Bind
    Button mBackBtn;
    /** 标题 */
    @Bind
    TextView mTitleTv;
    /** 设置按钮 */
    @Bind
    Button mDefendSettings;
    /** 出门 */
    @Bind
    TextView mOutStateTv;
    /** 在家 */
    @Bind
    TextView mHomeStateTv;
    /** 撤防 */
    @Bind
    TextView mDisarmingStateTv;
    /** 添加防区 */
    @Bind
    ImageView mAddDefendIv;
    /** 状态 */
    @Bind
    ImageView mStateIv;
    /** 删除警号 */
    @Bind
    TextView mDeleteAlarmIv;
    /** 防区列表 */
    @Bind
    ListView mDefendList;
    /** 背景视图 */
    @Bind
    View mBackgroundView;
    /** 子系统列表 */
    @Bind
    ListView mSystemListLv;
    /** 主机警戒页设置箭头 */
    @Bind
    ImageView mTitleArrowIv;
    /** 主布局 */
    @Bind
    LinearLayout mMainLayout;
    /** 防页列表 */
    @Bind
    LinearLayout mDefendListLayout;
    /** 没有防区布局 */
    @Bind
    LinearLayout mNoDefendLayout;
    @Bind
    LinearLayout mLoadingLayout;
    @Bind
    LinearLayout mLoadingFailLayout;
    @Bind
    RelativeLayout mMainLoadLayout;

    // 删除警号布局（布撤防）
    @Bind
    LinearLayout mDeleteAlarmLayout;
    // 延时设置布局
    @Bind
    LinearLayout mDelayLayout;
    @Bind
    TextView mRefreshLoadingTv;
    // 当前子系统信息
    private SubSystemInfo currentSubSystem = new SubSystemInfo();
    // 当前设备已启用的子系统
    private List<SubSystemInfo> subSystemList = new ArrayList<SubSystemInfo>();
    /**
     * True while the subsystem list is hidden. Only toggleSystemList flips it, so callers that set
     * it false first force the next toggle to hide the list.
     */
    private boolean listCollapsed = true;
    /**
     * Shows the zones of currentSubSystem. Code that edits that zone list in place calls
     * notifyDataSetChanged afterwards so the rows match.
     */
    private ZoneAdapter zoneAdapter;
    private SubSystemAdapter subSystemAdapter;
    /**
     * Kept so onDestroy can unregister the same receiver instance that onCreate registered.
     */
    private ZoneNameReceiver zoneNameReceiver;
    // 当前界面展示的子系统序号
    private int selectedSubSysIdx;

    /**
     * Created once in onCreate. Every request to the device goes through it, and its results come
     * back through the MainView callbacks.
     */
    private AlarmMainActivityContract.MainPresenter presenter;

    /**
     * Both adapters are built and the zone adapter's listeners are pointed at this activity before
     * the first load is requested. That way the presenter's first results find adapters and
     * listeners in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defend_main);

        ButterKnife.a(this);

        // Registering before any load lets the onEventMainThread handlers below receive events
        // from here on. onDestroy must unregister it.
        EventBus.getDefault().register(this);

        subSystemAdapter = new SubSystemAdapter(this);
        mSystemListLv.setAdapter(subSystemAdapter);
        mSystemListLv.setOnItemClickListener(this);

        zoneAdapter = new ZoneAdapter(this);
        zoneAdapter.defendStateListener = this;
        zoneAdapter.zoneItemListener = this;
        mDefendList.setAdapter(zoneAdapter);

        presenter = new AlarmMainPresenter(this);

        // The serial comes from a shared app setting, not from the launching intent.
        deviceSerial = AppConfig.getInstance().alarmHostSerial;

        // The first load asks for subsystem index 0. selectedSubSysIdx also starts at 0, so
        // reloads before the user picks a subsystem use the same index.
        presenter.loadSubSystem(deviceSerial, 0);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.modify.name");
        zoneNameReceiver = new ZoneNameReceiver();
        // From Android 13 an export flag can be given. RECEIVER_NOT_EXPORTED limits the receiver
        // to broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(zoneNameReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(zoneNameReceiver, filter);
        }
    }

    /**
     * Releases both registrations made in onCreate; without this, events and broadcasts would keep
     * reaching a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(zoneNameReceiver);
    }

    @OnClick
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            case R.id.title_arrow_iv: // 切换子系统
            case R.id.title_tv:
                toggleSystemList();
                break;
            // Retry always reloads index 0, not selectedSubSysIdx.
            case R.id.refresh_loading_tv:
                // 刷新
                presenter.loadSubSystem(deviceSerial, 0);

                break;
            case R.id.back_btn: // 返回
                finish();
                break;
            case R.id.defend_settings: // 设置
                intent = new Intent(AlarmMainActivity.this, DeviceSettingActivity.class);
                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceSerial);
                startActivity(intent);
                break;
            case R.id.delay_layout: // 延时
                bundle = new Bundle();
                // The whole current subsystem goes to the delay screen as a Parcelable, so it
                // carries the delay times last stored by the DelayTimeEvent handler.
                bundle.putParcelable("com.videogo.EXTRA_SYSTEM_INFO", currentSubSystem);
                openActivityWithBundle(AlarmHostDelayActivity.class, bundle, false);
                break;
            case R.id.delete_alarm_layout: // 布防状态，删除警号
                presenter.deleteAlarm(deviceSerial, currentSubSystem.getSubsysIdx());
                break;
            case R.id.out_state_tv: // 切换为出门状态
                // Guard codes here match updateGuardTypeState: 1 is out, 2 is home, 0 is disarmed.
                // The tabs only change once the presenter reports success through
                // onGuardTypeChanged.
                presenter.setGuardType(deviceSerial, currentSubSystem.getSubsysIdx(), 1);
                break;
            case R.id.home_state_tv: // 切换至在家状态
                presenter.setGuardType(deviceSerial, currentSubSystem.getSubsysIdx(), 2);

                break;
            case R.id.disarming_state_tv: // 切换至撤防状态
                presenter.setGuardType(deviceSerial, currentSubSystem.getSubsysIdx(), 0);
                break;
            case R.id.add_defend_iv: // 添加防区
                intent = new Intent(AlarmMainActivity.this, CaptureActivity.class);
                // The add-zone screen gets only the current subsystem's index.
                intent.putExtra("com.videogo.EXTRA_DEFEND_SUBSYSID", currentSubSystem.getSubsysIdx());
                startActivity(intent);
                break;
            case R.id.background_view:
                // Setting listCollapsed to false first makes toggleSystemList take its hide
                // branch, so tapping the background only ever closes the list. The case then falls
                // through into default, which does nothing.
                listCollapsed = false;
                toggleSystemList();
            default:
                break;
        }
    }

    /**
     * The arrow icon, the background overlay and the list's visibility change together, with a
     * slide animation, so these views stay in step with listCollapsed.
     */
    private void toggleSystemList() {
        if (listCollapsed) {
            listCollapsed = false;
            mTitleArrowIv.setBackgroundResource(R.drawable.arrow_up);
            mBackgroundView.setVisibility(View.VISIBLE);
            mSystemListLv.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dialog_down));
            mSystemListLv.setVisibility(View.VISIBLE);
        } else {
            listCollapsed = true;
            mTitleArrowIv.setBackgroundResource(R.drawable.arrow_down);
            mBackgroundView.setVisibility(View.GONE);
            mSystemListLv.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dialog_up));
            mSystemListLv.setVisibility(View.GONE);
        }
    }

    /**
     * Restyles the three guard tabs for currentSubSystem's guard type. The active tab gets its
     * pressed background, is disabled so it cannot be chosen again, and takes colour c1. The other
     * two tabs stay enabled with colour c4, and mStateIv shows the matching picture. Any value
     * other than 0, 1 or 2 leaves every view as it was.
     */
    @TargetApi(16)
    private void updateGuardTypeState() {
        switch (currentSubSystem.getGuardType()) {
            case 0:
                // 撤防
                mOutStateTv.setBackgroundResource(R.drawable.defend_tab_left_n);
                mHomeStateTv.setBackgroundResource(R.drawable.defend_tab_center_n);
                mDisarmingStateTv.setBackgroundResource(R.drawable.defend_tab_right_p);

                mOutStateTv.setEnabled(true);
                mHomeStateTv.setEnabled(true);
                mDisarmingStateTv.setEnabled(false);
                mDisarmingStateTv.setTextColor(getResources().getColor(R.color.c1));
                mHomeStateTv.setTextColor(getResources().getColor(R.color.c4));
                mOutStateTv.setTextColor(getResources().getColor(R.color.c4));
                mStateIv.setBackgroundResource(R.drawable.defend_detail_disarming);
                break;
            case 1:
                // 布防（出门状态）
                mOutStateTv.setBackgroundResource(R.drawable.defend_tab_left_p);
                mHomeStateTv.setBackgroundResource(R.drawable.defend_tab_center_n);
                mDisarmingStateTv.setBackgroundResource(R.drawable.defend_tab_right_n);

                mOutStateTv.setEnabled(false);
                mOutStateTv.setTextColor(getResources().getColor(R.color.c1));
                mDisarmingStateTv.setTextColor(getResources().getColor(R.color.c4));
                mHomeStateTv.setTextColor(getResources().getColor(R.color.c4));
                mHomeStateTv.setEnabled(true);
                mDisarmingStateTv.setEnabled(true);
                mStateIv.setBackgroundResource(R.drawable.defend_detail_out);
                break;
            case 2:
                // 布防（在家状态）
                mOutStateTv.setBackgroundResource(R.drawable.defend_tab_left_n);
                mHomeStateTv.setBackgroundResource(R.drawable.defend_tab_center_p);
                mDisarmingStateTv.setBackgroundResource(R.drawable.defend_tab_right_n);

                mOutStateTv.setEnabled(true);
                mHomeStateTv.setEnabled(false);
                mHomeStateTv.setTextColor(getResources().getColor(R.color.c1));
                mOutStateTv.setTextColor(getResources().getColor(R.color.c4));
                mDisarmingStateTv.setTextColor(getResources().getColor(R.color.c4));
                mDisarmingStateTv.setEnabled(true);
                mStateIv.setBackgroundResource(R.drawable.defend_detail_home);
                break;
        }
    }

    @Override
    public final void showLoadState(int state) {
        switch (state) {
            case 0:
                mMainLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mLoadingFailLayout.setVisibility(View.GONE);
                mTitleTv.setEnabled(false);
                break;
            case 1:
                mMainLayout.setVisibility(View.VISIBLE);
                mMainLoadLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.GONE);
                mTitleTv.setEnabled(true);
                break;
            case 2:
                mMainLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.VISIBLE);
                mTitleTv.setEnabled(false);
                break;
            default:
                break;
        }
    }

    @Override
    public final void showSubSystems(List<SubSystemInfo> list) {
        subSystemList.clear();
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            SubSystemInfo ss = list.get(i);
            if (ss.getZoneStatusList() != null) {
                currentSubSystem = ss;
                // For an empty zone list the adapter is not updated and keeps its previous list;
                // only the no-zone layout is shown.
                if (ss.getZoneStatusList().size() == 0) {
                    mNoDefendLayout.setVisibility(View.VISIBLE);
                    mDefendListLayout.setVisibility(View.GONE);
                } else {
                    mNoDefendLayout.setVisibility(View.GONE);
                    mDefendListLayout.setVisibility(View.VISIBLE);
                    // The adapter now holds the same list object as currentSubSystem. In-place
                    // edits made by the receiver, the bind handler and onActivityResult therefore
                    // show after notifyDataSetChanged.
                    zoneAdapter.zoneStatusList = ss.getZoneStatusList();
                    zoneAdapter.deviceSerial = deviceSerial;
                    zoneAdapter.notifyDataSetChanged();
                }
            }
            if (ss.getEnableType() == 1) {
                subSystemList.add(ss); // 只保留已启用的子系统
                count ++;
            }
        }

        // 更新布、撤防布局状态
        updateGuardTypeState();
        // 根据子系统个数显示子系统信息提示
        if (count == 1) {
            // 隐藏子系统切换箭头
            mTitleArrowIv.setVisibility(View.GONE);
            // With one enabled subsystem there is nothing to switch to, so the title is a fixed
            // string and cannot be tapped.
            mTitleTv.setText(getResources().getString(R.string.host_defend_setting));
            mTitleTv.setEnabled(false);
            mTitleTv.setClickable(false);
        } else {
            mTitleArrowIv.setVisibility(View.VISIBLE);
            mTitleTv.setEnabled(true);
            // Example: for subsystem index 2 the title is the subsystem label with 2 appended.
            mTitleTv.setText(getResources().getString(R.string.host_sub_system) + currentSubSystem.getSubsysIdx());
        }
        subSystemAdapter.subSystemList = subSystemList;
        // The adapter's selected index follows currentSubSystem, not this activity's
        // selectedSubSysIdx.
        subSystemAdapter.selectedSubsysIdx = currentSubSystem.getSubsysIdx();
        subSystemAdapter.notifyDataSetChanged();

        // 是否支持延时
        if (currentSubSystem.isSupportDelay()) {
            mDelayLayout.setVisibility(View.VISIBLE);
        } else {
            mDelayLayout.setVisibility(View.GONE);
        }

        // 动态添加防区
        if (currentSubSystem.getZoneAddEnable() == 0) {
            // Zero means adding zones is not allowed, so the add button hides; any other value
            // shows it.
            mAddDefendIv.setVisibility(View.GONE);
        } else {
            mAddDefendIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onGuardTypeChanged(int guardType) {
        // The local guard type changes only when this success callback runs. The
        // UpdateCameraAdapterEvent then tells other listeners the new mode for this device.
        currentSubSystem.setGuardType(guardType);
        // 更新布、撤防布局状态
        updateGuardTypeState();
        // 通知Adapter更新某一子系统布撤防状态
        EventBus.getDefault().post(new UpdateCameraAdapterEvent(deviceSerial, guardType));
    }

    @Override
    public final void onGuardTypeChangeFailed() {
        // Only a toast is shown. The tabs keep the old mode because currentSubSystem was not
        // changed.
        showToast(getResources().getString(R.string.host_switch_fail));
    }

    @Override
    public final void onDeleteAlarmFailed() {
        showToast(getResources().getString(R.string.host_delalarm_false));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 切换子系统
        presenter.loadSubSystem(deviceSerial, subSystemList.get(position).getSubsysIdx());

        // Remembered so that reloads from result code 5 and from UpdatSubSystemEvent return to the
        // subsystem the user picked.
        selectedSubSysIdx = subSystemList.get(position).getSubsysIdx(); // 记录选中的子系统
        // Forces toggleSystemList to hide the list after a pick.
        listCollapsed = false;
        toggleSystemList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch looks at resultCode, not requestCode, so any screen started for a result can
        // trigger these cases.
        switch (resultCode) {
            case 4: // 从防区列表中移除返回的防区
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // Code 4 carries the id of a zone removed elsewhere. Only the first zone with
                    // that id is removed, and the remaining count then picks the empty layout or
                    // the list layout.
                    int zoneidx = bundle.getInt("com.videogo.EXTRA_DEFEND_ID");
                    List<ZoneStatus> mZl = currentSubSystem.getZoneStatusList();
                    for (int i = 0; i < mZl.size(); i++) {
                        if (mZl.get(i).getZoneIdx() == zoneidx) {
                            mZl.remove(i);
                            zoneAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    if (mZl.size() == 0) {
                        mNoDefendLayout.setVisibility(View.VISIBLE);
                        mDefendListLayout.setVisibility(View.GONE);
                    } else {
                        mNoDefendLayout.setVisibility(View.GONE);
                        mDefendListLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 5: // 重新加载选中的子系统
                // Code 5 reloads the subsystem last picked, or index 0 if none was picked.
                presenter.loadSubSystem(deviceSerial, selectedSubSysIdx);
                break;
        }
    }

    /**
     * 打开防区设置界面
     */
    @Override
    public final void openDefendSettings(ZoneStatus z) {
        // Sends the zone's id and name plus the subsystem's delay and add-zone support. The screen
        // is started for a result, so its result code reaches onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putInt("com.videogo.EXTRA_DEFEND_ID", z.getZoneIdx());
        bundle.putString("com.videogo.EXTRA_DEFEND_NAME", z.getZoneName());
        bundle.putBoolean("com.videogo.EXTRA_ISSUPPORT_DELAY", currentSubSystem.isSupportDelay());
        bundle.putInt("com.videogo.EXTRA_ISSUPPORT_ADDZONE", currentSubSystem.getZoneAddEnable());
        Intent intent = new Intent(AlarmMainActivity.this, DefendSettingActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * 打开防区实时监控页
     */
    @Override
    public final void openZoneRealPlay(ZoneStatus z) {
        Intent intent = new Intent(this, MultiRealPlayActivity.class);
        intent.putExtra("deviceSerial", z.getChanSerialNo());
        intent.putExtra("channelNo", z.getChanIdx());
        // The preference is written before startActivity, so it is in place when the player screen
        // starts.
        PreferenceKey.LAST_PLAYER_PORT.set(1);
        startActivity(intent);
    }

    /**
     * Renames every zone of currentSubSystem whose id matches the broadcast. The loop has no
     * break, so duplicate ids are all renamed. The adapter is refreshed even when nothing matched.
     */
    final class ZoneNameReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String name = bundle.getString("com.videogo.EXTRA_DEFEND_NAME");
            int zoneidx = bundle.getInt("com.videogo.EXTRA_DEFEND_ID");

            List<ZoneStatus> list = currentSubSystem.getZoneStatusList();
            for (ZoneStatus z : list) {
                if (zoneidx == z.getZoneIdx()) {
                    z.setZoneName(name);
                }
            }
            zoneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies a bind or unbind to every zone with the event's zone id. bindState 0 clears the
     * channel serial to null and the channel index to -1; any other value stores the event's
     * serial and channel index.
     */
    public void onEventMainThread(ChannelBindEvent event) {
        String chanSerialNo = event.serialNo;
        int zoneIdx = event.zoneIdx;
        int bindState = event.bindState;
        int chanIdx = event.channelIdx;
        for (ZoneStatus z : currentSubSystem.getZoneStatusList()) {
            if (z.getZoneIdx() == zoneIdx) {// bindState : 绑定（1），解绑（0）
                if (bindState == 0) {
                    z.setChanSerialNo(null);
                    z.setChanIdx(-1);
                } else {
                    z.setChanSerialNo(chanSerialNo);
                    z.setChanIdx(chanIdx);
                }
            }
        }
        zoneAdapter.notifyDataSetChanged();
    }

    /**
     * 重新加载选中的子系统
     */
    public void onEventMainThread(UpdatSubSystemEvent event) {
        // Reloads selectedSubSysIdx, which is still 0 if the user never picked a subsystem.
        presenter.loadSubSystem(deviceSerial, selectedSubSysIdx);
    }

    /**
     * Only the stored delay times change and nothing is redrawn. They take effect when
     * currentSubSystem is next passed to the delay screen.
     */
    public void onEventMainThread(DelayTimeEvent event) {
        currentSubSystem.setInDelayTime(event.inDelayTime);
        currentSubSystem.setOutDelayTime(event.outDelayTime);
    }
}
