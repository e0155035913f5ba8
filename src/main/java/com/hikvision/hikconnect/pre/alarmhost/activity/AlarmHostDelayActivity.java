/*
 * Shows a subsystem's entry and exit delay times and opens SystemDelayTimeActivity to edit one of
 * them. The SubSystemInfo arrives in the launching intent. DelayTimeEvents received through
 * EventBus overwrite its delay values, and onResume copies those values into the labels. The
 * register in onCreate and the unregister in onDestroy bound the period in which updates are
 * accepted.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.pre.model.device.alarmhost.SubSystemInfo;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;

import de.greenrobot.event.EventBus;

import unnamed.DelayTimeEvent;

public class AlarmHostDelayActivity extends BaseActivity {
    @Bind
    TitleBar mTitleBar;

    @Bind
    GroupLayout mEnterDelayLayout;
    @Bind
    GroupLayout mExitDelayLayout;

    @Bind
    TextView mEnterDelayValueTv;
    @Bind
    TextView mExitDelayValueTv;

    /**
     * Read from the intent extras and possibly null; when it is null the labels show 0s and
     * incoming events are ignored.
     */
    private SubSystemInfo subSystemInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmhost_delay);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy, so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        subSystemInfo = bundle.getParcelable("com.videogo.EXTRA_SYSTEM_INFO");
        // Values are shown as seconds with a suffix; for example, an in-delay of 30 shows "30s".
        mEnterDelayValueTv.setText((subSystemInfo == null ? 0 : subSystemInfo.getInDelayTime()) + "s");
        mExitDelayValueTv.setText((subSystemInfo == null ? 0 : subSystemInfo.getOutDelayTime()) + "s");
        mTitleBar.addBackButton();
        mTitleBar.setTitle(R.string.subsystem_delay_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the labels from the held object, which picks up values that events changed
        // while another screen was in front.
        if(subSystemInfo != null) {
            mEnterDelayValueTv.setText(subSystemInfo.getInDelayTime() + "s");
            mExitDelayValueTv.setText(subSystemInfo.getOutDelayTime() + "s");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread; it updates only the model and leaves the labels to
     * onResume.
     */
    public void onEventMainThread(DelayTimeEvent  event) {
        if (subSystemInfo == null) {
            return;
        }
        subSystemInfo.setInDelayTime(event.inDelayTime);
        subSystemInfo.setOutDelayTime(event.outDelayTime);
    }

    @OnClick
    public void onClick(View v) {
        // Both branches pass the same SubSystemInfo; the type extra is 0 for the entry delay and 1
        // for the exit delay.
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.videogo.EXTRA_SYSTEM_INFO", subSystemInfo);
        switch (v.getId()){
            case R.id.enter_delay_layout:
                bundle.putInt("com.videogo.EXTRA_DELAY_TIME_TYPE", 0);
                openActivityWithBundle(SystemDelayTimeActivity.class,bundle, false);
                break;
            case R.id.exit_delay_layout:
                bundle.putInt("com.videogo.EXTRA_DELAY_TIME_TYPE", 1);
                openActivityWithBundle(SystemDelayTimeActivity.class, bundle, false);
                break;
            default:
                break;
        }
    }
}
