/*
 * Shows the signed-in account's fields and sends the user on to an edit page or the password
 * screen. A UserInfo passed in the intent is shown and also becomes UserInfoManager's current
 * user. Otherwise the manager's user is shown, and with neither the screen closes. A later intent
 * repeats this read through onNewIntent. Each editable row goes through modify, which fills null
 * fields with empty strings, sets the field flag and sends the whole object.
 */
package com.hikvision.hikconnect.accountmgt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.videogo.accountmgt.UserInfo;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

import unnamed.UserInfoManager;

/**
 * The signed-in account: name, contact, phones, email and company address, each opening its edit
 * page, and the password change. The edit page comes back here with the saved UserInfo under
 * "userInfo".
 */
public class AccountMgtActivity extends RootActivity implements View.OnClickListener {
    /** Flags AccountModifyActivity reads to pick the field it edits. */
    private static final int FLAG_CONTACT = 10;
    private static final int FLAG_PHONE = 11;
    private static final int FLAG_FIXED_PHONE = 12;
    private static final int FLAG_COMPANY_ADDRESS = 13;
    private static final int FLAG_EMAIL = 17;

    /**
     * Shared by readUserInfo and modify. modify changes this same object before sending it.
     */
    private UserInfo userInfo;
    private TextView userNameText;
    private TextView contactText;
    private TextView phoneText;
    private TextView fixedPhoneText;
    private TextView emailText;
    private TextView addressText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_manage_page);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.localmgt_account_manage_txt);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userNameText = (TextView) findViewById(R.id.account_user_name_tv);
        contactText = (TextView) findViewById(R.id.account_contact_tv);
        phoneText = (TextView) findViewById(R.id.account_phone_tv);
        fixedPhoneText = (TextView) findViewById(R.id.account_fix_phone_tv);
        emailText = (TextView) findViewById(R.id.account_email_tv);
        addressText = (TextView) findViewById(R.id.account_company_addr_tv);
        findViewById(R.id.account_contact_layout).setOnClickListener(this);
        findViewById(R.id.account_phone_layout).setOnClickListener(this);
        findViewById(R.id.account_fix_phone_layout).setOnClickListener(this);
        findViewById(R.id.account_email_layout).setOnClickListener(this);
        findViewById(R.id.account_company_addr_layout).setOnClickListener(this);
        findViewById(R.id.account_password_layout).setOnClickListener(this);

        // The views must be found before this call, because readUserInfo writes to them.
        readUserInfo(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the intent that was just read.
        setIntent(intent);
        readUserInfo(intent);
    }

    /**
     * The UserInfo the edit page passed back, or the signed-in user's when none was passed.
     */
    private void readUserInfo(Intent intent) {
        // getSerializableExtra gives null when the extra is absent, so a plain launch falls
        // through to the manager's user.
        UserInfo passed = (UserInfo) intent.getSerializableExtra("userInfo");
        if (passed != null) {
            userInfo = passed;
            UserInfoManager.getInstance().setUserInfo(passed);
        } else {
            userInfo = UserInfoManager.getInstance().getUserInfo();
        }
        if (userInfo == null) {
            // The return matters: finish() does not stop this method, and the setText calls below
            // would otherwise dereference null.
            finish();
            return;
        }
        // userName is shown, but its view has no row listener, so it is not editable here.
        userNameText.setText(userInfo.userName);
        contactText.setText(userInfo.getContact());
        phoneText.setText(userInfo.getPhone());
        fixedPhoneText.setText(userInfo.getFixedPhone());
        emailText.setText(userInfo.getEmail());
        addressText.setText(userInfo.getCompanyAddress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_contact_layout:
                modify(FLAG_CONTACT);
                break;
            case R.id.account_phone_layout:
                modify(FLAG_PHONE);
                break;
            case R.id.account_fix_phone_layout:
                modify(FLAG_FIXED_PHONE);
                break;
            case R.id.account_email_layout:
                modify(FLAG_EMAIL);
                break;
            case R.id.account_company_addr_layout:
                modify(FLAG_COMPANY_ADDRESS);
                break;
            case R.id.account_password_layout:
                // The password change opens its own screen and is given no UserInfo or flag.
                startActivity(new Intent(this, PswSecurityActivity.class));
                break;
            default:
                break;
        }
    }

    private void modify(int flag) {
        // The edit page calls length() on the field it edits, so an unset field is sent empty.
        if (userInfo.getContact() == null) {
            userInfo.setContact("");
        }
        if (userInfo.getPhone() == null) {
            userInfo.setPhone("");
        }
        if (userInfo.getFixedPhone() == null) {
            userInfo.setFixedPhone("");
        }
        if (userInfo.getEmail() == null) {
            userInfo.setEmail("");
        }
        if (userInfo.getCompanyAddress() == null) {
            userInfo.setCompanyAddress("");
        }
        // The flag is set on the shared userInfo. For example, the phone row sends flag 11, and
        // the flag stays on the object until the next click.
        userInfo.setFlag(flag);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        Intent intent = new Intent(this, AccountModifyActivity.class);
        intent.putExtras(bundle);
        // Plain startActivity, so nothing comes back through onActivityResult here.
        startActivity(intent);
    }
}
