/*
 * Shows the arm state and inputs of a Pyronix alarm panel for one device, and sends arm, disarm
 * and alarm-clear commands to it. onCreate binds views, subscribes to sticky EventBus events, sets
 * up the area and input adapters, then calls loadData. loadData asks the shared PyroClientHelper
 * to connect using the saved remark and title for the device id. Results arrive as main-thread
 * events: PyronixInfoEvent fills mAreas and shows the main layout, PyroStatusEvent shows the
 * failure panel, PyroArmResultEvent updates the selected area's label, and BypassChangedEvent
 * updates an input's bypass flag. mSelectAreaPos picks the area that commands and redraws use, and
 * mDisconnectOnStop decides whether leaving the screen closes the connection.
 */
package com.hikvision.hikconnect.pyronix;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.hikvision.hikconnect.pre.BaseActivity;
import com.pyronix.homecontrol.libhomecontrol.HomeControl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.pyronix.PyroClientHelper;
import com.videogo.pyronix.bean.PyroAreaBean;
import com.videogo.pyronix.bean.PyroInputBean;
import com.videogo.pyronix.bean.PyroSaveInfo;
import com.videogo.pyronix.bean.PyronixInfo;
import com.videogo.util.PyronixUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.PyroArmResultEvent;
import unnamed.BypassChangedEvent;
import unnamed.PyroStatusEvent;
import unnamed.DefendAdapter;
import unnamed.DeviceManager2;
import unnamed.HomeControlClient;
import unnamed.PyronixInfoEvent;
import unnamed.PyronixSession;
import unnamed.SystemAdapter;

/**
 * Also serves as the item listener for the area dropdown and as the DefendAdapter's settings
 * callback. Both roles are registered in onCreate.
 */
public class PyronixMainActivity extends BaseActivity
		implements AdapterView.OnItemClickListener,
		DefendAdapter.OnDefendSettingListener {

	/**
	 * Shown behind the area dropdown while it is open and hidden when it closes, in
	 * toggleAreaList.
	 */
	@Bind
	View mBackgroundView;
	@Bind
	ListView mSystemListLv;
    @Bind
    LinearLayout mMainLayout;
    /**
     * Holds the loading and failure panels. setLoadState shows it in states 0 and 2 and hides it
     * in state 1.
     */
    @Bind
    RelativeLayout mMainLoadLayout;
	@Bind
	Button mBackBtn;
	@Bind
	Button mDefendSettings;
	@Bind
	LinearLayout mLoadingLayout;
    @Bind
    LinearLayout mLoadingFailLayout;
	@Bind
	TextView mTitleTv;
	@Bind
	ImageView mTitleArrowIv;
    @Bind
    TextView mRefreshLoadingTv;
    @Bind
    ImageView mStateIv;
	@Bind
	TextView mDelayTv;
    @Bind
    LinearLayout mDelayLayout;
    @Bind
    TextView mDeleteAlarmIv;
    @Bind
    LinearLayout mDeleteAlarmLayout;
    @Bind
    TextView mOutStateTv;
    @Bind
    TextView mHomeStateTv;
	@Bind
	TextView mDisarmingStateTv;
    @Bind
    ListView mDefendLv;
    @Bind
    LinearLayout mDefendListLayout;
    @Bind
    ImageView mNoDefendIv;
    @Bind
    LinearLayout mNoDefendLayout;

    @Bind
    TextView mFailReasonTv;

    @Bind
    ImageView mAddDefendIv;
	/**
	 * Its width is set to half the display width on every updateStateView call.
	 */
	@Bind
	LinearLayout mArmStateLayout;

	private DeviceInfoEx mDeviceInfoEx;
	private final String TAG = "PyronixMainActivity";
	/**
	 * Sessions live in helper.connections under the key mDeviceId + "false". For example, device
	 * id "X1" maps to the key "X1false".
	 */
	private PyroClientHelper mHelper;
	private String mDeviceId;
    private boolean mAreaListHidden = true;
    private SystemAdapter mSystemAdapter;
    /**
     * Cleared and refilled in place on each PyronixInfoEvent. refreshView also hands this same
     * list to mSystemAdapter.
     */
    List<PyroAreaBean> mAreas = new ArrayList<>();
    private DefendAdapter mDefendAdapter;
    /**
     * These labels are compared against PyroAreaBean.label in updateStateView. The string switch
     * uses equals, so case and spelling must match exactly.
     */
    private final String DISARMED = "Disarmed";
    private final String ARMED = "Armed";
    private final String NONE = "None";
	/**
	 * Index into mAreas, changed only by onItemClick. Commands and refreshView read
	 * mAreas.get(mSelectAreaPos), so they need at least this many plus one areas to have arrived.
	 */
	private int mSelectAreaPos = 0;
	/**
	 * Set true on every resume and cleared just before a child screen opens. onStop then keeps the
	 * session open for that screen and closes it otherwise.
	 */
	private boolean mDisconnectOnStop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.defend_main);
		ButterKnife.bind(this);
		// Registered after ButterKnife.bind because the handlers touch bound views. Sticky
		// registration also delivers the latest posted event of each handled type right away.
		EventBus.getDefault().registerSticky(this);

		mHelper = PyroClientHelper.getInstance();

        // Hides the middle state tab and the delay row, leaving the left tab (arm) and right tab
        // (disarm) in use.
        mHomeStateTv.setVisibility(View.GONE);
        mOutStateTv.setText(R.string.organizedefence);
        mAddDefendIv.setBackgroundResource(R.drawable.pyronix_history_selector);
        mDelayLayout.setVisibility(View.GONE);

		// The device id is the key for saved panel info, for the session in helper.connections,
		// and for every child screen.
		mDeviceId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
		mDeviceInfoEx = DeviceManager2.getInstance().getDeviceBySerial(mDeviceId);
		mSystemAdapter = new SystemAdapter(this);
		mSystemListLv.setAdapter(mSystemAdapter);
		mSystemListLv.setOnItemClickListener(this);

		mDefendAdapter = new DefendAdapter(this);
		// With this set, a settings click on an input row calls onDefendSettingClick.
		mDefendAdapter.listener = this;
		mDefendLv.setAdapter(mDefendAdapter);

		// Called last, because the event handlers it triggers use both adapters.
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mDisconnectOnStop = true;
	}

    /**
     * Resets the screen to loading state 0, then starts the connection; the outcome arrives later
     * as a PyronixInfoEvent or a PyroStatusEvent. Saved info must exist for mDeviceId, since its
     * remark and title are read without a null check.
     */
    private void loadData(){
        try {
            mDefendSettings.setVisibility(View.GONE);
            mFailReasonTv.setVisibility(View.GONE);
            setLoadState(0);
            PyroClientHelper helper = mHelper;
            String deviceId = mDeviceId;
            PyroSaveInfo saveInfo = PyronixUtils.find(deviceId);
            helper.connect(this, deviceId, saveInfo.remark, saveInfo.title, false);
        } catch (UnsupportedEncodingException e1) {
            // All three checked exceptions from connect are handled the same way: state 2 shows
            // the failure panel, whose refresh text retries.
            e1.printStackTrace();
            setLoadState(2);
        } catch (JSONException e1) {
            e1.printStackTrace();
            setLoadState(2);
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
            setLoadState(2);
        }
    }

	@OnClick
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.refresh_loading_tv:
                // A retry reruns the whole connect sequence, including hiding the settings button
                // and the failure reason.
                loadData();
                break;
			case R.id.back_btn:
				finish();
				break;
			case R.id.title_tv:
			case R.id.title_arrow_iv:
                toggleAreaList();
				break;
			case R.id.defend_settings:
			    // Cleared so onStop leaves the session open for the settings screen. onResume sets
			    // it again on return.
			    mDisconnectOnStop = false;
				Bundle bundle = new Bundle();
				bundle.putString("com.videogo.EXTRA_DEVICE_ID", mDeviceId);
				openActivityWithBundle(PyronixSetting.class, bundle, false);
				break;
			case R.id.delete_alarm_layout: {
				PyroClientHelper helper = PyroClientHelper.getInstance();
				String deviceId = mDeviceId;
				// Narrowed to one byte for the command. An area id of 200 becomes byte -56 but
				// keeps the same bit pattern.
				int areaId = mAreas.get(mSelectAreaPos).id;
				PyronixSession session = helper.connections.get(deviceId
						+ String.valueOf(false));
				// Without an open session nothing is sent, yet the toast below still reports that
				// the request was sent.
				if (session != null) {
					HomeControlClient client = session.client;
					// armState gets a different value per command: 3 here, 1 for arm, 2 for
					// disarm. Each is set before the request goes out.
					client.armState = 3;
					byte[] data = new byte[] { (byte) areaId };
					client.homeControl.a(data, true);
				}
                showToastRes(R.string.delete_alarm_send);
				break;
			}
            case R.id.out_state_tv: {
                PyroClientHelper helper = mHelper;
                String deviceId = mDeviceId;
                int areaId = mAreas.get(mSelectAreaPos).id;
                PyronixSession session = helper.connections.get(deviceId
                        + String.valueOf(false));
                if (session != null) {
                    HomeControlClient client = session.client;
                    // The spinner shows only when a command is actually sent. PyroArmResultEvent
                    // hides it.
                    showLoading();
                    client.armState = 1;
                    byte[] data = new byte[] { (byte) areaId };
                    client.homeControl.a(data, false);
                }
                break;
            }
            case R.id.disarming_state_tv: {
                PyroClientHelper helper = mHelper;
                String deviceId = mDeviceId;
                int areaId = mAreas.get(mSelectAreaPos).id;
                PyronixSession session = helper.connections.get(deviceId
                        + String.valueOf(false));
                if (session != null) {
                    HomeControlClient client = session.client;
                    showLoading();
                    client.armState = 2;
                    byte[] data = new byte[] { (byte) areaId };
                    // Disarm builds its frame by hand and sends it with sendPanelCommand, instead
                    // of the call the other two commands use.
                    HomeControl hc = client.homeControl;
                    byte[] cc = HomeControl.toBytes(47);
                    byte[] len = HomeControl.toBytes(1);

                    // three-byte frame: first byte of the command, first byte of the length, area id
                    byte[] dna = new byte[3];
                    System.arraycopy(cc, 0, dna, 0, 1);
                    System.arraycopy(len, 0, dna, 1, 1);
                    System.arraycopy(data, 0, dna, 2, 1);
                    hc.sendPanelCommand(dna);
                }
                break;
            }
            case R.id.add_defend_iv:
                // Cleared for the same reason as for the settings screen: keep the session open
                // while history is shown.
                mDisconnectOnStop = false;
                Intent addInputIntent = new Intent(this, PyroHistoryActivity.class);
                addInputIntent.putExtra("com.videogo.EXTRA_DEVICE_ID", mDeviceId);
                startActivity(addInputIntent);
                break;
		}
	}

    /**
     * State 0 is loading, 1 is loaded, 2 is failed. The title and its arrow are enabled only in
     * state 1, so the area list cannot open without data. Any other value changes nothing.
     */
    private void setLoadState(int state){
        switch (state){
            case 0:
                mMainLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mLoadingFailLayout.setVisibility(View.GONE);
                mTitleTv.setEnabled(false);
                mTitleArrowIv.setEnabled(false);
                break;
            case 1:
                mMainLayout.setVisibility(View.VISIBLE);
                mMainLoadLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.GONE);
                mTitleTv.setEnabled(true);
                mTitleArrowIv.setEnabled(true);
                break;
            case 2:
                mMainLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.VISIBLE);
                mTitleTv.setEnabled(false);
                mTitleArrowIv.setEnabled(false);
                break;
        }
    }


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void updateStateView(String name) {
		// Recomputed on each call from the display width in pixels: a 1080-pixel-wide display
		// gives 540.
		ViewGroup.LayoutParams param = mArmStateLayout.getLayoutParams();
		param.width = this.getWindowManager().getDefaultDisplay().getWidth() / 2;
		mArmStateLayout.setLayoutParams(param);
		// The label must not be null, because a switch on a null String throws
		// NullPointerException.
		switch (name) {
			case DISARMED:
				mOutStateTv.setEnabled(true);
				mDisarmingStateTv.setEnabled(true);
				mOutStateTv
						.setBackgroundResource(R.drawable.defend_tab_left_n);
                mHomeStateTv
                        .setBackgroundResource(R.drawable.defend_tab_center_n);
                mDisarmingStateTv
                        .setBackgroundResource(R.drawable.defend_tab_right_p);

                mOutStateTv.setEnabled(true);
                mHomeStateTv.setEnabled(true);
                // The tab for the current state is shown pressed and disabled so it cannot be sent
                // again. Here disarm is disabled while arm stays enabled.
                mDisarmingStateTv.setEnabled(false);
				mDisarmingStateTv.setTextColor(getResources().getColor(
						R.color.c1));
                mHomeStateTv.setTextColor(getResources().getColor(
                        R.color.c4));
                mOutStateTv.setTextColor(getResources().getColor(
                        R.color.c4));
				mStateIv.setBackgroundResource(R.drawable.defend_detail_disarming);
                mDeleteAlarmLayout.setVisibility(View.GONE);
				break;
			case ARMED:
                mOutStateTv.setEnabled(true);
                mDisarmingStateTv.setEnabled(true);
				mOutStateTv
						.setBackgroundResource(R.drawable.defend_tab_left_p);
                mHomeStateTv
                        .setBackgroundResource(R.drawable.defend_tab_center_n);
				mDisarmingStateTv
						.setBackgroundResource(R.drawable.defend_tab_right_n);
                // Mirror of the disarmed case: the left tab is pressed and disabled, and the right
                // tab stays enabled for disarming.
                mOutStateTv.setEnabled(false);
                mHomeStateTv.setEnabled(true);
				mHomeStateTv.setTextColor(getResources().getColor(
						R.color.c4));
				mOutStateTv.setTextColor(getResources().getColor(
						R.color.c1));
				mDisarmingStateTv.setTextColor(getResources().getColor(
						R.color.c4));
                mDisarmingStateTv.setEnabled(true);
				mStateIv.setBackgroundResource(R.drawable.defend_detail_out);
                mDeleteAlarmLayout.setVisibility(View.GONE);
				break;
			case NONE:
			// NONE, or any label not matched above, disables and greys both tabs. This branch
			// leaves mDeleteAlarmLayout as it was.
			default:
                mOutStateTv.setBackgroundResource(R.drawable.defend_tab_left_n);
                mHomeStateTv
                        .setBackgroundResource(R.drawable.defend_tab_center_n);
                mDisarmingStateTv
                        .setBackgroundResource(R.drawable.defend_tab_right_p);
                mOutStateTv.setEnabled(false);
                mDisarmingStateTv.setEnabled(false);
                mOutStateTv.setTextColor(getResources().getColor(
                        R.color.gray_text));
                mDisarmingStateTv.setTextColor(getResources().getColor(
                        R.color.gray_text));
                mStateIv.setBackgroundResource(R.drawable.defend_detail_disarming);
				break;
		}
	}

    /**
     * mAreaListHidden being true means the list is currently hidden: that branch reveals it.
     */
    private void toggleAreaList(){
        if (mAreaListHidden) {
            mAreaListHidden = false;
            this.mTitleArrowIv
                    .setBackgroundResource(R.drawable.arrow_up);
            mBackgroundView.setVisibility(View.VISIBLE);
            mSystemListLv
                    .setAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.dialog_down));
            mSystemListLv.setVisibility(View.VISIBLE);
        } else {
            mAreaListHidden = true;
            this.mTitleArrowIv
                    .setBackgroundResource(R.drawable.arrow_down);
            mBackgroundView.setVisibility(View.GONE);
            mSystemListLv
                    .setAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.dialog_up));
            mSystemListLv.setVisibility(View.GONE);
        }
    }

	private void refreshView() {
        // inputs is read here before the null check below, so it must be non-null on this line.
        if (mAreas.get(mSelectAreaPos).inputs.size() == 0) {
            mNoDefendLayout.setVisibility(View.VISIBLE);
            mDefendListLayout.setVisibility(View.GONE);
        } else {
            mNoDefendLayout.setVisibility(View.GONE);
            mDefendListLayout.setVisibility(View.VISIBLE);
            // The adapter holds the area's own list, so bypass flag changes made on its elements
            // show after notifyDataSetChanged.
            mDefendAdapter.inputs = mAreas.get(mSelectAreaPos).inputs;
            mDefendAdapter.notifyDataSetChanged();
        }
        updateStateView(mAreas.get(mSelectAreaPos).label);
        // Runs after the label-based update and overrides it. An area labelled "Armed" with zero
        // inputs still ends up with both tabs disabled.
        if (mAreas.get(mSelectAreaPos).inputs == null || mAreas.get(mSelectAreaPos).inputs.size() == 0){
            updateStateView(NONE);
        }
		mSystemAdapter.areas = mAreas;
		mSystemAdapter.selectedIndex = mSelectAreaPos;
		mSystemAdapter.notifyDataSetChanged();

		// With exactly one area, the title shows fixed text, is not clickable and loses its arrow,
		// so the dropdown cannot open. With more, the title shows the selected area's name.
		if (mAreas.size() == 1) {
			mTitleArrowIv.setVisibility(View.GONE);
			String singleArea = this.getResources().getString(
					R.string.host_defend_setting);
			mTitleTv.setText(singleArea);
			mTitleTv.setEnabled(false);
			mTitleTv.setClickable(false);
		} else {
			mTitleArrowIv.setVisibility(View.VISIBLE);
			mTitleTv.setEnabled(true);
			mTitleTv.setText(mAreas.get(mSelectAreaPos).name);
		}
	}

    public void onEventMainThread(PyroStatusEvent e){
        String msg = e.errorMessage;
        // Every status event switches to the failure state, including "disconnected". Only a
        // non-null message other than "disconnected" also shows a reason.
        setLoadState(2);
        if (msg != null && !"disconnected".equals(msg)){
            mFailReasonTv.setVisibility(View.VISIBLE);
            int errorCode;
            // Known messages map to string resources, for example "errorPanelBusy" gives code 0
            // and then connfail_busy. Unknown messages fall to -1 and are shown as raw text.
            switch (msg) {
                case "errorAccessDenied":
                    errorCode = 1;
                    break;
                case "errorPanelNotPolling":
                    errorCode = 2;
                    break;
                case "errorPanelBusy":
                    errorCode = 0;
                    break;
                default:
                    errorCode = -1;
                    break;
            }
            switch (errorCode) {
                case 1:
                    mFailReasonTv.setText(R.string.connfail_deny);
                    break;
                case 2:
                    mFailReasonTv.setText(R.string.connfail_notpolling);
                    break;
                case 0:
                    mFailReasonTv.setText(R.string.connfail_busy);
                    break;
                default:
                    mFailReasonTv.setText(e.errorMessage);
                    break;
            }
        }
    }

	public void onEventMainThread(PyronixInfoEvent e){
		// Only a non-zero result is handled. A zero result changes nothing and leaves the loading
		// state on screen.
		if (e.result != 0) {
			hideLoading();
			mDefendSettings.setVisibility(View.VISIBLE);
			PyroSaveInfo info = PyronixUtils.find(mDeviceId);
			if (info != null) {
				// Marks the saved entry with type 1 and persists it, but only when the entry
				// exists.
				info.type = 1;
				PyronixUtils.save(info);
			}
			PyronixInfo pyronixInfo = e.info;
			// The list is refilled in place. mSelectAreaPos is kept, so it must still be a valid
			// index in the new list.
			mAreas.clear();
			mAreas.addAll(pyronixInfo.areas);
			// refreshView runs before state 1, so the views are filled before they become visible.
			refreshView();
            setLoadState(1);
		}
	}

	public void onEventMainThread(PyroArmResultEvent e){
		hideLoading();
		// Type 0 carries an arm result and type 1 a disarm result. The label is stored on the
		// selected area so later redraws keep it. Other types only hide the spinner.
		switch (e.type) {
			case 0:
				if (e.success) {
					mAreas.get(mSelectAreaPos).label = ARMED;
					updateStateView(ARMED);
				} else {
                    showToastRes(R.string.operational_fail);
				}
				return;
			case 1:
				if (e.success) {
					mAreas.get(mSelectAreaPos).label = DISARMED;
					updateStateView(DISARMED);
				} else {
                    showToastRes(R.string.operational_fail);
				}
				return;
		}
	}

	public void onEventMainThread(BypassChangedEvent e){
		int bypassFlag = e.bypassFlag;
		int index = e.index;
		PyroAreaBean thisArea = mAreas.get(mSelectAreaPos);
		// Matches on each input's index field, not its list position. Every input in the selected
		// area with that index gets the new flag; other areas are not searched.
		for (int j = 0; j < thisArea.inputs.size(); j++) {
			PyroInputBean input = thisArea.inputs.get(j);
			if (index == input.index) {
				input.bypassFlag = bypassFlag;
			}
		}
		mDefendAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStop() {
		super.onStop();
        // Skipped when leaving for a child screen of this activity, so the session survives until
        // the user returns.
        if (mDisconnectOnStop) {
            mHelper.disconnect(mDeviceId, false);
        }
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Closes the session whatever mDisconnectOnStop holds, after the event subscription has
		// ended.
		mHelper.disconnect(mDeviceId, false);
		super.onDestroy();
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        mSelectAreaPos = position;
        // Forcing the flag to false makes the toggle below take its hide branch, so the dropdown
        // always closes after a pick.
        mAreaListHidden = false;
        this.refreshView();
        toggleAreaList();
    }

	@Override
	public final void onDefendSettingClick(PyroInputBean input) {
        mDisconnectOnStop = false;
		// The area's name, not its numeric id, goes into the subsystem extra. mDisconnectOnStop is
		// cleared first so the session stays open for that screen.
		String subSysId = mAreas.get(mSelectAreaPos).name;
		Intent intent = new Intent(this, PyroDefendSetting.class);
		intent.putExtra("com.videogo.EXTRA_DEVICE_ID", mDeviceId);
		intent.putExtra("com.videogo.EXTRA_PYRO_DEFEND", input);
		intent.putExtra("com.videogo.EXTRA_DEFEND_SUBSYSID", subSysId);
		startActivity(intent);
	}
}
