/*
 * Runs the screen that adds a defend zone to an alarm host subsystem by serial, as a small step
 * machine held in currentStep. onCreate reads the subsystem id and an optional serial from the
 * intent extras: with a serial it starts at step 0 (result shown), without one at -1 (manual
 * search box). A search with a nine-character serial moves to 0, and add moves to 1 and calls the
 * presenter, whose callbacks onAddSuccess and onAddFailed set 2 or 0. Each step change is followed
 * by updateStepUi, which maps the step to view visibility, and goBack walks the steps back or
 * leaves the screen.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.widget.TitleBar;

import de.greenrobot.event.EventBus;

import unnamed.AddDefendPresenter;
import unnamed.AppConfig;

/**
 * 添加键盘防区--根据机身贴序列号
 */
public class SearchDefendResultActivity extends BaseActivity implements SearchDefendResultActivityContract.SearchDefendResultView {

    @Bind(R.id.title_bar)
    TitleBar mTitleBar;
    @Bind(R.id.default_iv)
    ImageView mDefaultIv;
    @Bind(R.id.serial_number_tv)
    TextView mSerialNumberTv;
    @Bind(R.id.serial_main_layout)
    LinearLayout mSerialMainLayout;
    @Bind(R.id.add_btn)
    Button mAddBtn;
    @Bind(R.id.add_success_iv)
    ImageView mAddSuccessIv;
    @Bind(R.id.add_progress)
    ProgressBar mAddProgress;
    @Bind(R.id.add_state_tv)
    TextView mAddStateTv;
    @Bind(R.id.serial_number_layout)
    RelativeLayout mSerialNumberLayout;
    @Bind(R.id.search_btn)
    ImageButton mSearchBtn;
    @Bind(R.id.series_number_et)
    EditText mSeriesNumberEt;
    @Bind(R.id.search_defend_layout)
    RelativeLayout mSearchDefendLayout;
    @Bind(R.id.add_btn_success)
    Button mAddBtnSuccess;

    /**
     * Values handled by updateStepUi: -1 manual search, 0 search result, 1 adding, 2 added, 3
     * already added.
     */
    public int currentStep = -1;
    private int subSystemId;
    /**
     * Filled from the intent extra or from a valid search, then passed to the presenter when add
     * is clicked.
     */
    private String defendSerial;
    /**
     * Holds the alarm host serial from AppConfig, read once in onCreate and sent as the first
     * argument of addDefend.
     */
    private String userId;

    /**
     * 是否在扫一扫页面直接检测到二维码直接跳到此页面:0,就不显示手工搜索码框
     */
    private int entryMode;//是否从二维码页面过来的

    /**
     * Built last in onCreate with this view, and reports back through onAddSuccess or onAddFailed.
     */
    private AddDefendPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_defend_for_result);
        ButterKnife.bind(this);
        // Whether the serial extra is present decides the entry path: with it, the search box is
        // skipped and the serial is shown at once.
        Bundle data = getIntent().getExtras();
        subSystemId = data.getInt("com.videogo.EXTRA_DEFEND_SUBSYSID");
        defendSerial = data.getString("com.videogo.EXTRA_DEFEND_SERIAL");
        if (null != defendSerial) {
            this.currentStep = 0;
            //二维码形式
            mSerialNumberTv.setText(defendSerial);
            entryMode = 0;
        } else {
            // Marks manual entry, so goBack at step 0 returns to the search box instead of closing
            // the screen.
            entryMode = 1;
        }
        userId = AppConfig.getInstance().alarmHostSerial;
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.scan_title_txt);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Shows the layout for the starting step, e.g. a serial extra gives step 0, which hides
        // the search layout.
        updateStepUi();
        presenter = new AddDefendPresenter(this);
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the same step logic as the title bar's back button.
        goBack();
    }

    /**
     * Example for manual entry: step 0 goes back to -1 and the search box, and a second back
     * finishes. At step 1, back lowers the step to 0 and shows the add button again.
     */
    public final void goBack() {
        if (currentStep == 2) {
            // 返回到报警主页	
            Intent intent = new Intent(SearchDefendResultActivity.this, AlarmMainActivity.class);
            // CLEAR_TOP with SINGLE_TOP closes the activities above an existing AlarmMainActivity
            // and reuses that instance instead of creating a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (currentStep == -1) {
            finish();
        } else if (currentStep == 0 && entryMode != 1) {
            finish();
        } else {
            currentStep--;
            updateStepUi();
        }
    }

    /**
     * Each case sets only the views it lists, so others keep their last visibility, and any value
     * outside -1 to 3 changes nothing.
     */
    private void updateStepUi() {
        switch (currentStep) {
            case -1://序列号搜索
                mSearchDefendLayout.setVisibility(View.VISIBLE);
                mSerialNumberLayout.setVisibility(View.GONE);
                break;
            case 0: // 搜索结果	
                mSearchDefendLayout.setVisibility(View.GONE);
                mSerialNumberLayout.setVisibility(View.VISIBLE);
                mAddBtn.setVisibility(View.VISIBLE);
                mAddProgress.setVisibility(View.GONE);
                mAddSuccessIv.setVisibility(View.GONE);
                mAddStateTv.setVisibility(View.GONE);
                mAddBtnSuccess.setVisibility(View.GONE);
                // Only step 0 sets the title, so steps 1 to 3 keep the result title.
                mTitleBar.setTitle(getResources().getString(R.string.result_txt));
                break;
            case 1: // 添加中
                mSearchDefendLayout.setVisibility(View.GONE);
                mSerialNumberLayout.setVisibility(View.VISIBLE);
                mAddBtn.setVisibility(View.GONE);
                mAddProgress.setVisibility(View.VISIBLE);
                mAddSuccessIv.setVisibility(View.GONE);
                mAddStateTv.setVisibility(View.VISIBLE);
                mAddBtnSuccess.setVisibility(View.GONE);
                break;
            case 2: // 成功添加
                mSearchDefendLayout.setVisibility(View.GONE);
                mSerialNumberLayout.setVisibility(View.VISIBLE);
                mAddBtn.setVisibility(View.GONE);
                mAddSuccessIv.setVisibility(View.VISIBLE);
                mAddProgress.setVisibility(View.GONE);
                mAddStateTv.setVisibility(View.VISIBLE);
                mAddBtnSuccess.setVisibility(View.VISIBLE);
                mAddStateTv.setText(getResources().getString(R.string.added_camera_success_txt));
                break;
            case 3: // 设备已经添加
                mSearchDefendLayout.setVisibility(View.GONE);
                mSerialNumberLayout.setVisibility(View.VISIBLE);
                mAddBtn.setVisibility(View.GONE);
                mAddProgress.setVisibility(View.GONE);
                mAddSuccessIv.setVisibility(View.GONE);
                mAddStateTv.setVisibility(View.VISIBLE);
                mAddStateTv.setText(getResources().getString(R.string.auto_wifi_device_added_already));
                break;
        }
    }

    @Override
    public final void onAddSuccess() {
        // Step 2 is set before the event is posted, so back from here leads to the alarm main
        // screen.
        currentStep = 2;
        updateStepUi();
        // Posts on the default EventBus so any registered subscriber can refresh its subsystem
        // data.
        EventBus.getDefault().post(new UpdatSubSystemEvent());
    }


    @Override
    public final void onAddFailed(int errorCode) {
        // Codes 1221, 1222 and 1223 each get their own message; every other code gets the generic
        // failure text. currentStep goes back to 0, so the add button is shown again and the add
        // can be retried.
        currentStep = 0;
        updateStepUi();
        // Codes 1221, 1222 and 1223 each get their own message, and any other code gets the
        // generic failure text.
        if (errorCode == 1221) {
            showToast(getResources().getString(R.string.alarm_adddefend_fail1));
        } else if (errorCode == 1222) {
            showToast(getResources().getString(R.string.alarm_adddefend_fail2));
        } else if (errorCode == 1223) {
            showToast(getResources().getString(R.string.alarm_adddefend_fail3));
        } else {
            showToast(getResources().getString(R.string.auto_wifi_add_device_failed2));
        }
    }

    @OnClick({R.id.add_btn, R.id.add_btn_success, R.id.search_btn})
    public void onClick(View v) {
        // Handles the three ids named in @OnClick, which the ViewBinder listeners pass in.
        switch (v.getId()) {
            case R.id.search_btn:
                String serialStr = mSeriesNumberEt.getText().toString();
                //判断输入序列号位数
                if (serialStr.length() != 9) {
                    showToast(getResources().getText(R.string.serial_number_put_the_right_no));
                } else {
                    mSerialNumberTv.setText(serialStr);
                    defendSerial = serialStr;
                    currentStep = 0;
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) SearchDefendResultActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the search button's window token to close the soft keyboard before the
                    // search layout is hidden.
                    imm.hideSoftInputFromWindow(mSearchBtn.getWindowToken(), 0);
                    updateStepUi();
                }
                break;
            case R.id.add_btn:
                // Step 1 is shown before the request starts, so the progress bar is visible while
                // the request runs.
                currentStep = 1;
                updateStepUi();
                presenter.addDefend(userId, subSystemId, defendSerial);
                break;
            case R.id.add_btn_success:
                // 返回到报警主页
                Intent intent = new Intent(SearchDefendResultActivity.this, AlarmMainActivity.class);
                // Same navigation as goBack at step 2.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
