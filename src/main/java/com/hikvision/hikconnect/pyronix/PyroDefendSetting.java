/*
 * Shows the details of one input and lets the user toggle its bypass. onCreate registers with the
 * event bus, reads the device id, input record and subsystem id from the intent, and fills the
 * labels. The bypass switch is shown only when the input supports it. A tap hides the switch
 * behind a progress bar and asks the client helper to set the opposite flag. The answer arrives as
 * a result event that restores the switch and, on success, updates the stored flag and announces
 * the change.
 */
package com.hikvision.hikconnect.pyronix;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.pyronix.PyroClientHelper;
import com.videogo.pyronix.bean.PyroInputBean;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;

import de.greenrobot.event.EventBus;

import unnamed.BypassChangedEvent;
import unnamed.BypassResultEvent;

public class PyroDefendSetting extends BaseActivity {
    @Bind
    TitleBar mTitlebar;
    @Bind
    TextView mDefendName;
    @Bind
    TextView mDefendLocate;
    @Bind
    GroupLayout mDefendTypeLayout;
    @Bind
    TextView mDefendBelongSystem;
    @Bind
    TextView mDefendStatus;
    @Bind
    ProgressBar mDefendBypassLoading;
    @Bind
    TextView mDefendBypass;
    @Bind
    RelativeLayout mBypassLayout;
    /**
     * Received through the intent and updated in place when a bypass change succeeds. Its
     * bypassFlag is this screen's only record of the switch state.
     */
    private PyroInputBean defendInfo;
    private String deviceId;
    private String subsysId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pyro_defend_settings);
        ButterKnife.bind(this);
        // Sticky registration also delivers the latest stored event of a subscribed type at once,
        // not only later ones.
        EventBus.getDefault().registerSticky(this);
        deviceId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        defendInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_PYRO_DEFEND");
        subsysId = getIntent().getStringExtra("com.videogo.EXTRA_DEFEND_SUBSYSID");
        mDefendName.setText(defendInfo.name);
        mDefendBelongSystem.setText(subsysId);
        mDefendLocate.setText(defendInfo.location);
        // Status codes 0, 1 and 2 each pick one of three texts. Any other value leaves the label
        // as the layout set it.
        if (defendInfo.status == 0) {
            mDefendStatus.setText(R.string.offline);
        } else if (defendInfo.status == 1) {
            mDefendStatus.setText(R.string.normal);
        } else if (defendInfo.status == 2) {
            mDefendStatus.setText(R.string.host_break_down);
        }
        if (defendInfo.bypassSupport == 0) {
            mBypassLayout.setVisibility(View.GONE);
        } else {
            mBypassLayout.setVisibility(View.VISIBLE);
            // A bypassFlag other than 0 or 1 leaves the switch with the layout's background.
            if (defendInfo.bypassFlag == 0) {
                mDefendBypass.setBackgroundResource(R.drawable.autologin_off);
            } else if (defendInfo.bypassFlag == 1) {
                mDefendBypass.setBackgroundResource(R.drawable.autologin_on);
            }
        }
        mTitlebar.addBackButton();
        mTitlebar.setTitle(R.string.hc_settings);
    }

    @OnClick
    public void onClick() {
        mDefendBypass.setVisibility(View.GONE);
        mDefendBypassLoading.setVisibility(View.VISIBLE);
        // Requests the opposite of the current flag, for example flag 1 sends 0. The local flag
        // changes only when the result event reports success. The switch stays hidden until then,
        // so it cannot be tapped again.
        if (defendInfo.bypassFlag == 0) {
            PyroClientHelper.getInstance().setBypass(deviceId, defendInfo.index, 1);
        } else {
            PyroClientHelper.getInstance().setBypass(deviceId, defendInfo.index, 0);
        }
    }

    /**
     * Handles every BypassResultEvent received while registered, without comparing it to this
     * input's index. The switch is restored whether or not the call succeeded.
     */
    public void onEventMainThread(BypassResultEvent event) {
        mDefendBypassLoading.setVisibility(View.GONE);
        mDefendBypass.setVisibility(View.VISIBLE);
        if (event.success) {
            defendInfo.bypassFlag = event.bypassStatus;
            // The posted event carries the new status and the input index, so other subscribers
            // can update their copy of this input.
            EventBus.getDefault().post(new BypassChangedEvent(event.bypassStatus, defendInfo.index));
            if (defendInfo.bypassFlag == 0) {
                mDefendBypass.setBackgroundResource(R.drawable.autologin_off);
            } else if (defendInfo.bypassFlag == 1) {
                mDefendBypass.setBackgroundResource(R.drawable.autologin_on);
            }
        } else {
            showToastRes(R.string.operational_fail);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops result events from reaching the finished
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
