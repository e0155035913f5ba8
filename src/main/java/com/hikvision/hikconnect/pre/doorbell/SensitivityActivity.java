/*
 * Screen with a track bar for picking a doorbell sensitivity. onCreate sets the layout, binds the
 * views and registers the activity as the track bar's listener. Each change is stored in
 * sensitivity and shown in a toast; nothing is sent to a device or a presenter.
 */
package com.hikvision.hikconnect.pre.doorbell;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.hikvision.hikconnect.widget.TrackBarView;
import com.videogo.widget.TitleBar;

public class SensitivityActivity extends BaseActivity implements
        SensitivityActivityContract.SensitivityView, TrackBarView.OnGetSiteClickListener {


    @Bind(R.id.title_bar)
    TitleBar mTitleBar;
    @Bind(R.id.loading_layout)
    LinearLayout mLoadingLayout;
    @Bind(R.id.refresh_loading_tv)
    TextView mRefreshLoadingTv;
    @Bind(R.id.loading_fail_layout)
    LinearLayout mLoadingFailLayout;
    @Bind(R.id.main_load_layout)
    RelativeLayout mMainLoadLayout;

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.track_bar)
    TrackBarView mTrackBar;
    @Bind(R.id.hint_tv)
    TextView hintTv;
    @Bind(R.id.main_content_layout)
    LinearLayout mMainLayout;


    /**
     * Holds the last track bar value. It is only set by onSiteChanged and starts at 0.
     */
    public int sensitivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sensitivity_activity);
        ButterKnife.bind(this);
        mTrackBar.setOnGetSiteClickListener(this);

        // No view-state switching happens here, so the loading and content layouts keep the
        // visibility that the layout file gives them.
        mTitleBar.setTitle("灵敏度");

    }

    @Override
    public final void onSiteChanged(int sensitivity) {
        // Called by the track bar with each new site. The toast shows the raw number, so a site of
        // 3 shows "3".
        this.sensitivity = sensitivity;
        Toast.makeText(this, String.valueOf(sensitivity), Toast.LENGTH_SHORT).show();
    }




}
