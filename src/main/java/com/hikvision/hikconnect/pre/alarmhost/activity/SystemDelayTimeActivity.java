/*
 * Lets the user set the entry or exit delay of one alarm subsystem, in whole seconds. onCreate
 * reads the delay type and subsystem from the intent, takes the current delay from it, and builds
 * a minute/second picker capped at the subsystem's maximum delay. It also hides quick-choice rows
 * above that maximum. A tap on a quick row saves 15, 30, 45 or 60 seconds through DelayPresenter.
 * The custom row opens the picker, and its callbacks preview the value, save mins*60+secs on
 * selection, or restore the display on cancel. updateDelayView shows the checkmark that matches
 * delaySeconds.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.pre.model.device.alarmhost.SubSystemInfo;
import com.videogo.util.Utils;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.DelayPresenter;
import unnamed.ValuePicker;
import unnamed.NextAreaLayout;

/**
 * 用来设置进入、外出延时时间，可精确到秒
 */
public class SystemDelayTimeActivity extends BaseActivity implements NextAreaLayout.OnTimeSelectListener, ValuePicker.OnDataUpdateListener {
    /**
     * 本次延时时间(秒)
     */
    public int delaySeconds = 0;
    @Bind(R.id.title)
    TitleBar mTitleBar;
    @Bind(R.id.fifteen_layout)
    GroupLayout mFifteenLayout;
    @Bind(R.id.thirty_layout)
    GroupLayout mThirtyLayout;
    @Bind(R.id.forty_five_layout)
    GroupLayout mFortyFiveLayout;
    @Bind(R.id.sixty_layout)
    GroupLayout mSixtyLayout;
    @Bind(R.id.custom_time_tv)
    TextView mCustomTimeTv;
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
    /**
     * 第一级数据，即分钟
     */
    private ArrayList<String> minuteLabels;
    /**
     * 第二级数据，即秒
     */
    private ArrayList<ArrayList<String>> secondLabels;
    /**
     * Text of the delay last shown, e.g. "15s" or "1m35s".
     */
    private String customDelayText;// 自定义时间
    /**
     * 时间选择控件
     */
    private ValuePicker<String> delayPicker;
    /**
     * 进入或外出延时时间类型
     */
    private int delayType;
    /**
     * Subsystem taken from the intent; it supplies the current in/out delay and the maximum delay
     * that caps the picker and quick rows.
     */
    private SubSystemInfo subSystemInfo;
    private DelayPresenter delayPresenter;
    /**
     * Device serial read from AppConfig and passed with every save request.
     */
    private String serialNo;
    /**
     * The label lists are created here so that onCreate only has to append to them.
     */
    public SystemDelayTimeActivity() {
        minuteLabels = new ArrayList<String>();
        secondLabels = new ArrayList<ArrayList<String>>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up each @Bind id
        // in the content view and throws if one is missing.
        setContentView(R.layout.defend_delaytime_select);
        ButterKnife.bind(this);

        // 获取传进来的延时类型参数
        Bundle bundle = getIntent().getExtras();
        // 0 means entry delay and 1 means exit delay; for any other value delaySeconds stays 0 and
        // the title falls back to the exit-delay text.
        delayType = bundle.getInt("com.videogo.EXTRA_DELAY_TIME_TYPE");
        // 获取子系统数据
        subSystemInfo = (SubSystemInfo) bundle.getParcelable("com.videogo.EXTRA_SYSTEM_INFO");

        // 根据延时类型获取延时时间（这里的延时时间为秒）：0 为进入延时，1 为外出延时
        if (delayType == 0) {
            // The intent must carry both extras, since getExtras returns null when there are none
            // and the bundle is used without a check.
            delaySeconds = subSystemInfo.getInDelayTime();
        } else if (delayType == 1) {
            delaySeconds = subSystemInfo.getOutDelayTime();
        }

        // 获取当前设备序列号
        serialNo = AppConfig.getInstance().alarmHostSerial;
        delayPresenter = new  DelayPresenter(this);
        // 标题
        if (delayType == 0) {
            mTitleBar.setTitle(R.string.host_in_delay_time);
        } else {
            mTitleBar.setTitle(R.string.host_out_delay_time);
        }

        // 标题栏返回按钮
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Splits the maximum into picker ranges: a maximum of 150 s gives minutes 0 to 2, with
        // 0-59 s for minutes 0 and 1 and 0-30 s for minute 2.
        int maxMinute = subSystemInfo.getMaxDelayTime() / 60;
        int maxSencond = subSystemInfo.getMaxDelayTime() % 60;
        //因为以分钟为单位，所以秒需要有60种选择（0-59s），最后一分钟只到最大秒数
        for (int i = 0; i <= maxMinute; i++) {
            ArrayList<String> arrayList = new ArrayList<String>();
            minuteLabels.add(i + "m");
            int index;
            // Only the last minute is cut off at the leftover seconds, so no pick can go past the
            // maximum; a maximum of 45 gives the single minute "0m" with 0-45 s.
            if (maxMinute == i) {
                index = maxSencond;
            } else {
                index = 59;
            }
            for (int j = 0; j <= index; j++) {
                arrayList.add(j + "s");
            }
            // Entry i of secondLabels is the seconds list for minuteLabels entry i, so the two
            // lists must stay the same length and in the same order.
            secondLabels.add(arrayList);
        }
        //构造手动设置的UI
        delayPicker = new ValuePicker<String>(this);
        delayPicker.setData(minuteLabels, secondLabels, true);
        delayPicker.setOnDataUpdateListener(this);
        // After refresh, the selection is set to minute index delaySeconds/60 and second index
        // delaySeconds%60, e.g. 95 s selects 1 and 35; this works because label i means i minutes
        // and entry j means j seconds.
        delayPicker.refresh();
        //设置选择器初始选中项
        delayPicker.setSelection(delaySeconds / 60, delaySeconds % 60);
        delayPicker.listener = this;
        // Runs after delaySeconds has been loaded, so the checkmarks first show the subsystem's
        // current value.
        updateDelayView();

        //根据子系统的最大延时时间隐藏超出范围的快捷选项
        int maxDelayTime = subSystemInfo.getMaxDelayTime();
        // A quick row stays visible only if the maximum is at least its value: a maximum of 50
        // hides only 60, 20 hides 60, 45 and 30, below 15 hides all four, and 60 or more hides
        // none.
        if (maxDelayTime >= 45 && maxDelayTime < 60) {
            mSixtyLayout.setVisibility(View.GONE);
        } else if (maxDelayTime >= 30 && maxDelayTime < 45) {
            mSixtyLayout.setVisibility(View.GONE);
            mFortyFiveLayout.setVisibility(View.GONE);
        } else if (maxDelayTime >= 15 && maxDelayTime < 30) {
            mSixtyLayout.setVisibility(View.GONE);
            mFortyFiveLayout.setVisibility(View.GONE);
            mThirtyLayout.setVisibility(View.GONE);
        } else if (maxDelayTime < 15) {
            mSixtyLayout.setVisibility(View.GONE);
            mFortyFiveLayout.setVisibility(View.GONE);
            mThirtyLayout.setVisibility(View.GONE);
            mFifteenLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示当前选择的自定义时间，0m0s 时改为 0m1s
     *
     * @param mins 分钟
     * @param secs 秒
     */
    @Override
    public final void showCustomTime(int mins, int secs) {
        // A zero delay cannot be chosen in the picker: 0m0s moves the picker to 0m1s and shows
        // "1s".
        if (mins == 0 && secs == 0) {
            delayPicker.setSelection(0, 1);
            mins = 0;
            secs = 1;
        }
        // Drops a zero part from the text: 0m20s shows "20s", 2m0s shows "2m", and 1m35s shows
        // "1m35s".
        if (mins == 0) {
            mCustomTimeTv.setVisibility(View.VISIBLE);
            mCustomTimeTv.setText(secs + "s");
        } else if (secs == 0) {
            mCustomTimeTv.setVisibility(View.VISIBLE);
            mCustomTimeTv.setText(mins + "m");
        } else {
            mCustomTimeTv.setVisibility(View.VISIBLE);
            mCustomTimeTv.setText(mins + "m" + secs + "s");
        }
    }

    /**
     * A picker choice always counts as custom, even 0m30s, so only the custom checkmark is shown;
     * the value sent is mins*60+secs, e.g. 1m35s saves 95.
     */
    @Override
    public final void onTimeSelected(int mins, int secs) {
        customDelayText = mins + "m" + secs + "s";
        mFifteenIv.setVisibility(View.INVISIBLE);
        mThirtyIv.setVisibility(View.INVISIBLE);
        mFortyFiveIv.setVisibility(View.INVISIBLE);
        mSixtyIv.setVisibility(View.INVISIBLE);
        mCustomIv.setVisibility(View.VISIBLE);

        mCustomTimeTv.setVisibility(View.VISIBLE);
        mCustomTimeTv.setText(customDelayText);
        delayPresenter.saveDelayTime(serialNo, subSystemInfo, mins * 60 + secs, delayType);
    }

    /**
     * Cancelling undoes the preview from showCustomTime by redrawing from delaySeconds.
     */
    @Override
    public final void onPickerCancelled() {
        // 数据更新后刷新界面
        updateDelayView();
    }

    /**
     * The generated binder also forwards clicks from all five rows here, so the view id is the
     * only way to tell them apart.
     */
    @OnClick({ R.id.fifteen_layout, R.id.thirty_layout, R.id.forty_five_layout, R.id.sixty_layout,
            R.id.custom_layout})
    public void onClick(View v) {
        // Quick rows send their fixed number of seconds straight to the presenter and leave the
        // screen unchanged in this method; only the custom row opens the picker.
        switch (v.getId()) {
            //      快速选择区域 点击后都走的接口
            case R.id.fifteen_layout:
                delayPresenter.saveDelayTime(serialNo, subSystemInfo, 15, delayType);
                break;
            case R.id.thirty_layout:
                delayPresenter.saveDelayTime(serialNo, subSystemInfo, 30, delayType);
                break;
            case R.id.forty_five_layout:
                delayPresenter.saveDelayTime(serialNo, subSystemInfo, 45, delayType);
                break;
            case R.id.sixty_layout:
                delayPresenter.saveDelayTime(serialNo, subSystemInfo, 60, delayType);
                break;
            case R.id.custom_layout:
                delayPicker.show();
                break;
        }
    }

    /**
     * 本界面UI调整的地方
     * 根据数据UI改变逻辑方法
     */
    public final void updateDelayView() {
        // Only exactly 15, 30, 45 or 60 selects a quick row and hides the custom text; every other
        // value, including 0, takes the default branch.
        switch (delaySeconds) {
            case 15:
                delaySeconds = 15;
                customDelayText = "15s";
                mFifteenIv.setVisibility(View.VISIBLE);
                mThirtyIv.setVisibility(View.INVISIBLE);
                mFortyFiveIv.setVisibility(View.INVISIBLE);
                mSixtyIv.setVisibility(View.INVISIBLE);
                mCustomIv.setVisibility(View.INVISIBLE);
                mCustomTimeTv.setVisibility(View.INVISIBLE);
                break;
            case 30:
                delaySeconds = 30;
                customDelayText = "30s";
                mFifteenIv.setVisibility(View.INVISIBLE);
                mThirtyIv.setVisibility(View.VISIBLE);
                mFortyFiveIv.setVisibility(View.INVISIBLE);
                mSixtyIv.setVisibility(View.INVISIBLE);
                mCustomIv.setVisibility(View.INVISIBLE);
                mCustomTimeTv.setVisibility(View.INVISIBLE);

                break;
            case 45:
                delaySeconds = 45;
                customDelayText = "45s";
                mFifteenIv.setVisibility(View.INVISIBLE);
                mThirtyIv.setVisibility(View.INVISIBLE);
                mFortyFiveIv.setVisibility(View.VISIBLE);
                mSixtyIv.setVisibility(View.INVISIBLE);
                mCustomIv.setVisibility(View.INVISIBLE);
                mCustomTimeTv.setVisibility(View.INVISIBLE);

                break;
            case 60:
                delaySeconds = 60;
                customDelayText = "60s";
                mFifteenIv.setVisibility(View.INVISIBLE);
                mThirtyIv.setVisibility(View.INVISIBLE);
                mFortyFiveIv.setVisibility(View.INVISIBLE);
                mSixtyIv.setVisibility(View.VISIBLE);
                mCustomIv.setVisibility(View.INVISIBLE);
                mCustomTimeTv.setVisibility(View.INVISIBLE);

                break;
            // Shows the custom checkmark and the value as formatted by Utils.formatDelayTime, e.g.
            // for 95 s.
            default:
                mFifteenIv.setVisibility(View.INVISIBLE);
                mThirtyIv.setVisibility(View.INVISIBLE);
                mFortyFiveIv.setVisibility(View.INVISIBLE);
                mSixtyIv.setVisibility(View.INVISIBLE);
                mCustomIv.setVisibility(View.VISIBLE);
                mCustomTimeTv.setVisibility(View.VISIBLE);
                mCustomTimeTv.setText(Utils.formatDelayTime(delaySeconds));
                break;
        }
    }
}
