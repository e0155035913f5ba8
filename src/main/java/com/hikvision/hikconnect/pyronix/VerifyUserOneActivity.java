/*
 * First step of verifying a device: the user types a numeric user code of at most six digits. The
 * title bar's next button passes it on to VerifyUserTwoActivity, together with the device id taken
 * from the launching intent. The activity stays registered on the default EventBus from onCreate
 * to onDestroy, so the VerifyUserOneFinishEvent that the second step posts closes it.
 */
package com.hikvision.hikconnect.pyronix;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.widget.TitleBar;

import de.greenrobot.event.EventBus;

public class VerifyUserOneActivity extends BaseActivity {
    @Bind
    EditText mNameText;
    @Bind
    TitleBar mTitleBar;
    @Bind
    TextView mTvHint;
    String   deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_pyro_activity);
        ButterKnife.bind(this);
        // Sticky registration also delivers the last sticky event of a subscribed type that was
        // posted before registration; onEventMainThread below is the handler EventBus finds on
        // this class.
        EventBus.getDefault().registerSticky(this);
        mTitleBar.setTitle(getResources().getString(R.string.verify_device_pwd));
        mTitleBar.addBackButton();
        mTitleBar.addRightButton(getResources().getString(R.string.next_button_txt), new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String userCode = mNameText.getText().toString();
                // Only emptiness is checked here. Digits-only entry and the six-character cap come
                // from the input type and the length filter set further down.
                if (TextUtils.isEmpty(userCode)) {
                    showToastRes(R.string.company_addr_is_empty);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("com.videogo.EXTRA_DEVICE_ID", deviceId);
                bundle.putString("com.videogo.EXTRA_USER_CODE", userCode);
                // This screen is not closed by the click itself: it keeps waiting for
                // VerifyUserOneFinishEvent, which the next step posts from its done button.
                openActivityWithBundle(VerifyUserTwoActivity.class, bundle, false);
            }
        });
        mTvHint.setText(R.string.user_code);
        // The keyboard offers digits only.
        mNameText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The hint formats the limit 6 into its string, and the filter on the next line enforces
        // the same 6 as a hard cap on typed or pasted text; change both together.
        mNameText.setHint(getString(R.string.detail_modify_device_name_limit_tip, new Object[]{Integer.valueOf(6)}));
        mNameText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // Read after the click listener is attached, which works because the listener only reads
        // deviceId when clicked, after onCreate has returned; it is null if the intent lacks the
        // extra.
        deviceId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
    }

    /**
     * EventBus calls this on the main thread when VerifyUserTwoActivity posts the finish event,
     * closing this first step once the second one completes.
     */
    public void onEventMainThread(VerifyUserOneFinishEvent verifyUserOneFinishEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from keeping this destroyed activity
        // as a subscriber and delivering later events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
