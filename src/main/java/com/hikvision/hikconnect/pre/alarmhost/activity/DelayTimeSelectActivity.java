/*
 * Lets the user pick the entry or exit delay of one alarm-host zone, either from four fixed rows
 * (15, 30, 45 and 60 seconds) or from a custom minute/second picker. Each choice goes to
 * DelayTimePresenter.setDelayTime with the device serial, the zone id, the delay in seconds and
 * the delay type. The stored delayTime changes only in onDelayTimeChanged, and refreshDelayView
 * redraws the tick marks from it; failures and a cancelled picker redraw from the unchanged value.
 * The title back button and the back key both return the stored delayTime with RESULT_CANCELED.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.DelayTimePresenter;
import unnamed.NextAreaLayout;
import unnamed.OptionPicker;

/**
 * 延时选择
 */
public class DelayTimeSelectActivity
        extends BaseActivity
        implements NextAreaLayout.DelayView,
        DelayTimeSelectActivityContract.View2,
        OptionPicker.Listener {

    @Bind(R.id.custom_time_tv)
    TextView mCustomTimeTv;
    @Bind(R.id.title)
    TitleBar mTitleBar;
    @Bind(R.id.fifteen_iv)
    ImageView mFifteenIv;
    @Bind(R.id.thirty_iv)
    ImageView mThirtyIv;
    @Bind(R.id.forty_five_iv)
    ImageView mFortyFiveIv;
    @Bind(R.id.sixty_iv)
    ImageView mSixtyIv;
    @Bind(R.id.custom_iv)
    ImageView mCustomIv;

    // 延时类型：0 为进入延时，其他为离开延时
    private int delayTimeType;
    // 当前选中延时时间
    private int delayTime = 0;
    /**
     * Text of the chosen delay, such as "30s" for a preset or "1m20s" for a custom pick.
     */
    private String delayTimeText;
    /**
     * Taken from the shared AppConfig, not from the launching intent.
     */
    private String deviceSerial;
    private int defendId;

    /**
     * Created last in onCreate; every click and picker callback sends its request through it.
     */
    private DelayTimePresenter presenter;

    private OptionPicker<String> optionPicker;
    /**
     * First picker column: "0m" to "5m", where list index equals the minute value.
     */
    private ArrayList<String> minuteList = new ArrayList<String>();
    /**
     * Second picker column. It holds a single seconds list, "0s" to "59s", where index equals the
     * second value.
     */
    private ArrayList<ArrayList<String>> optionLists = new ArrayList<ArrayList<String>>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defend_delaytime_select);
        ButterKnife.bind(this);

        // The launching intent must carry extras. getInt gives 0 for a missing key, so a missing
        // type means entry delay and a missing time falls into the custom branch of
        // refreshDelayView.
        final Bundle extras = getIntent().getExtras();
        delayTimeType = extras.getInt("com.videogo.EXTRA_DELAY_TIME_TYPE");
        delayTime = extras.getInt("com.videogo.EXTRA_DELAY_TIME");
        deviceSerial = AppConfig.getInstance().alarmHostSerial;
        defendId = extras.getInt("com.videogo.EXTRA_DEFEND_ID");

        if (delayTimeType == 0) {
            mTitleBar.setTitle(R.string.host_in_delay_time);
        } else {
            mTitleBar.setTitle(R.string.host_out_delay_time);
        }
        // Returns the stored delayTime rather than the last tapped option. A request that is still
        // unconfirmed is therefore not reported.
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Bundle bundle = new Bundle();
                bundle.putInt("com.videogo.EXTRA_CALLBACK_DELAY_TIME", delayTime);
                DelayTimeSelectActivity.this.setResult(RESULT_CANCELED, new Intent().putExtras(bundle));
                DelayTimeSelectActivity.this.finish();
            }
        });

        // The picker columns are minutes 0 to 5 ("0m" to "5m") and seconds 0 to 59. A single
        // seconds list is shared by every minute.
        ArrayList<String> secondList = new ArrayList<String>();
        for (int i = 0; i < 100; ++i) {
            if (i <= 5) {
                minuteList.add(i + "m");
            }
            if (i <= 59) {
                secondList.add(i + "s");
            }
        }
        optionLists.add(secondList);
        optionPicker = new OptionPicker<String>(this);
        optionPicker.setOptions(minuteList, optionLists, false);
        optionPicker.setListener(this);
        optionPicker.refresh();
        // Preselects index 1 in both columns, which is "1m" and "1s" in the lists built above.
        optionPicker.setSelection(1, 1);
        optionPicker.listener = this;

        // refreshDelayView touches only views and fields, so it can run before the presenter
        // exists.
        refreshDelayView();
        presenter = new DelayTimePresenter(this);
    }

    @Override
    public void onBackPressed() {
        final Bundle bundle = new Bundle();
        bundle.putInt("com.videogo.EXTRA_CALLBACK_DELAY_TIME", delayTime);
        // setResult must come before super.onBackPressed, because super finishes the activity and
        // the result is fixed from that point.
        DelayTimeSelectActivity.this.setResult(RESULT_CANCELED, new Intent().putExtras(bundle));
        super.onBackPressed();
    }

    /**
     * Called while the picker moves. It limits the value to between 1 second and 5 minutes and
     * snaps the picker back if needed. 0m0s becomes 0m1s and shows "1s"; 5m30s becomes 5m0s and
     * shows "5m"; 2m0s shows "2m"; 1m20s shows "1m20s".
     */
    @Override
    public final void updateCustomTimeText(int yearOrMinute, int monthOrSecond) {
        // 自定义延时限制在 1 秒到 5 分钟之间
        if (yearOrMinute == 0 && monthOrSecond == 0) {
            optionPicker.setSelection(0, 1);
            monthOrSecond = 1;
            yearOrMinute = 0;
        } else if (yearOrMinute == 5 && monthOrSecond != 0) {
            optionPicker.setSelection(5, 0);
            monthOrSecond = 0;
            yearOrMinute = 5;
        }
        if (yearOrMinute == 0) {
            mCustomTimeTv.setVisibility(View.VISIBLE);// 秒
            mCustomTimeTv.setText(monthOrSecond + "s");
        } else if (monthOrSecond == 0) {
            mCustomTimeTv.setVisibility(View.VISIBLE);// 分钟
            mCustomTimeTv.setText(yearOrMinute + "m");
        } else {
            mCustomTimeTv.setVisibility(View.VISIBLE);// 分钟+秒
            mCustomTimeTv.setText(yearOrMinute + "m" + monthOrSecond + "s");
        }
    }

    /**
     * Marks the custom row at once and sends minute*60+second: 1m20s sends 80. The field delayTime
     * is not changed here, because the local variable shadows it. If the presenter then reports
     * 80, the custom row stays marked; if it reports 60 (from 1m0s), the 60-second row is marked
     * instead.
     */
    @Override
    public final void onCustomTimeSelected(final int minute, final int second) {
        delayTimeText = minute + "m" + second + "s";
        mFifteenIv.setVisibility(View.INVISIBLE);
        mThirtyIv.setVisibility(View.INVISIBLE);
        mFortyFiveIv.setVisibility(View.INVISIBLE);
        mSixtyIv.setVisibility(View.INVISIBLE);
        mCustomIv.setVisibility(View.VISIBLE);
        mCustomTimeTv.setVisibility(View.VISIBLE);
        mCustomTimeTv.setText(delayTimeText);
        final int delayTime = minute * 60 + second;
        presenter.setDelayTime(deviceSerial, defendId, delayTime, delayTimeType);
    }

    @Override
    public final void onPickerCancelled() {
        refreshDelayView();
    }

    /**
     * Preset rows send a fixed number of seconds and leave the marks as they are. The marks move
     * only when onDelayTimeChanged arrives. The custom row only opens the picker, and nothing is
     * sent until onCustomTimeSelected.
     */
    @OnClick({R.id.fifteen_layout, R.id.thirty_layout, R.id.forty_five_layout, R.id.sixty_layout, R.id.custom_layout})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.fifteen_layout:
                presenter.setDelayTime(deviceSerial, defendId, 15, delayTimeType);
                break;

            case R.id.thirty_layout:
                presenter.setDelayTime(deviceSerial, defendId, 30, delayTimeType);
                break;

            case R.id.forty_five_layout:
                presenter.setDelayTime(deviceSerial, defendId, 45, delayTimeType);
                break;

            case R.id.sixty_layout:
                presenter.setDelayTime(deviceSerial, defendId, 60, delayTimeType);
                break;

            case R.id.custom_layout:
                optionPicker.show();
                break;
            default:
                break;
        }
    }

    /**
     * Exactly one of the five marks ends up visible. The custom time label is shown only in the
     * default branch and hidden for the four presets.
     */
    private void refreshDelayView() {
        switch (delayTime) {
            case 15:
                delayTime = 15;
                delayTimeText = "15s";

                mFifteenIv.setVisibility(View.VISIBLE);
                mThirtyIv.setVisibility(View.INVISIBLE);
                mFortyFiveIv.setVisibility(View.INVISIBLE);
                mSixtyIv.setVisibility(View.INVISIBLE);
                mCustomIv.setVisibility(View.INVISIBLE);
                mCustomTimeTv.setVisibility(View.INVISIBLE);
                break;
            case 30:
                delayTime = 30;
                delayTimeText = "30s";

                mFifteenIv.setVisibility(View.INVISIBLE);
                mThirtyIv.setVisibility(View.VISIBLE);
                mFortyFiveIv.setVisibility(View.INVISIBLE);
                mSixtyIv.setVisibility(View.INVISIBLE);
                mCustomIv.setVisibility(View.INVISIBLE);
                mCustomTimeTv.setVisibility(View.INVISIBLE);
                break;
            case 45:
                delayTime = 45;
                delayTimeText = "45s";

                mFifteenIv.setVisibility(View.INVISIBLE);
                mThirtyIv.setVisibility(View.INVISIBLE);
                mFortyFiveIv.setVisibility(View.VISIBLE);
                mSixtyIv.setVisibility(View.INVISIBLE);
                mCustomIv.setVisibility(View.INVISIBLE);
                mCustomTimeTv.setVisibility(View.INVISIBLE);
                break;
            case 60:
                delayTime = 60;
                delayTimeText = "60s";

                mFifteenIv.setVisibility(View.INVISIBLE);
                mThirtyIv.setVisibility(View.INVISIBLE);
                mFortyFiveIv.setVisibility(View.INVISIBLE);
                mSixtyIv.setVisibility(View.VISIBLE);
                mCustomIv.setVisibility(View.INVISIBLE);
                mCustomTimeTv.setVisibility(View.INVISIBLE);
                break;
            // Any other value, including 0, counts as custom. For example 80 marks the custom row
            // and shows Utils.formatSeconds(80).
            default:
                mFifteenIv.setVisibility(View.INVISIBLE);
                mThirtyIv.setVisibility(View.INVISIBLE);
                mFortyFiveIv.setVisibility(View.INVISIBLE);
                mSixtyIv.setVisibility(View.INVISIBLE);
                mCustomIv.setVisibility(View.VISIBLE);
                mCustomTimeTv.setVisibility(View.VISIBLE);
                mCustomTimeTv.setText(Utils.formatSeconds(delayTime));
                break;
        }
    }

    @Override
    public final void onDelayTimeChanged(final int delayTime) {
        this.delayTime = delayTime;
        refreshDelayView();
    }

    @Override
    public final void onOperationFailed() {
        showToast(getResources().getString(R.string.operational_fail));
        refreshDelayView();
    }
}
