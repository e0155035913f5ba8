/*
 * Lets the user type a serial number and search for a defence zone. The views are bound by
 * ButterKnife after the layout is set. The search button opens SearchDefendResultActivity, passing
 * the subsystem id received by this screen together with the typed serial.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.widget.TitleBar;

public class SearchDefendIdActivity extends BaseActivity {

    @Bind(R.id.title_bar)
    TitleBar mTitleBar;

    @Bind(R.id.series_number_et)
    EditText mSeriesNumberEt;

    @Bind(R.id.input_number_layout)
    RelativeLayout mInputNumberLayout;

    @Bind(R.id.search_btn)
    ImageButton mSearchBtn;

    /**
     * Subsystem id from the launching intent, 0 when absent; it is forwarded unchanged to the
     * results screen.
     */
    private int subsysId;

    @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_defend_by_number);
        // Must run after setContentView, because binding looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        subsysId = intent.getIntExtra("com.videogo.EXTRA_DEFEND_SUBSYSID", 0);
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.scan_title_txt);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDefendIdActivity.this.finish();
            }
        });
    }

    @OnClick({R.id.search_btn})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.search_btn:
                // The text is passed exactly as typed, with no trimming or empty check, so an
                // empty field still opens the results screen.
                String serial = mSeriesNumberEt.getText().toString();
                Intent intent = new Intent(this, SearchDefendResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("com.videogo.EXTRA_DEFEND_SUBSYSID", subsysId);
                bundle.putString("com.videogo.EXTRA_DEFEND_SERIAL", serial);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
