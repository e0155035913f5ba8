/*
 * Starts registration by letting the user choose a family or enterprise account after agreeing to
 * the terms. Tapping either layout passes through startAreaSelect, which opens AreaSelectActivity
 * with the next registration screen as forwardclass; the agreement link opens the terms screen.
 * The title bar back button and the hardware back key both go through showAbortDialog, and every
 * finish of this screen uses a fade-down exit.
 */
package com.hikvision.hikconnect.pre.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.register.registerforemail.RegisterEmailOneStep;
import com.hikvision.hikconnect.pre.register.registerforphone.RegisterPhoneOneStep;
import com.hikvision.hikconnect.register.RegisterDealActivity;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

/**
 * 注册时选择用户类型
 */
public class RegisterSelectUserType extends RootActivity implements View.OnClickListener {
    @Bind(R.id.title_bar)
    public TitleBar mTitleBar;

    @Bind(R.id.family_type)
    public LinearLayout mFamilyLayout;

    @Bind(R.id.enterprise_type)
    public LinearLayout mEnterpriseLayout;

    @Bind(R.id.agree_deal_cb)
    public CheckBox mCheckDealBox;

    @Bind(R.id.view_deal)
    public TextView mViewDeal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_type_page);
        ButterKnife.bind(this);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAbortDialog();
            }
        });
        mViewDeal.setOnClickListener(this);
        mFamilyLayout.setOnClickListener(this);
        // The check box is registered here but falls to the default case in onClick, so it only
        // toggles itself; its state is read in startAreaSelect.
        mCheckDealBox.setOnClickListener(this);
        mEnterpriseLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_deal:
                startActivity(new Intent(
                        RegisterSelectUserType.this,
                        RegisterDealActivity.class));
                break;
            case R.id.family_type:
                // 0 and 1 are the only values passed; startAreaSelect treats any value other than
                // 0 as enterprise.
                startAreaSelect(0);
                break;
            case R.id.enterprise_type:
                startAreaSelect(1);
                break;
            default:
                break;
        }
    }


    private void startAreaSelect(int userType) {
        // Without the agreement checked, either choice only shows a toast and nothing is started.
        if (!mCheckDealBox.isChecked()) {
            //示意协议被阅读后才能
            showToastRes(R.string.register_must_agree);
        } else {
            Intent intent = new Intent(RegisterSelectUserType.this, AreaSelectActivity.class);
            intent.putExtra("requestCode", com.hikvision.hikconnect.accountmgt.AreaSelectActivity.REQUEST_FORWARD);
            intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", RegisterSelectUserType.this.getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
            // The family choice forwards to phone registration without a usertype extra, so
            // AreaSelectActivity reads its Integer.MAX_VALUE default; any other type goes to email
            // registration and carries usertype along.
            if (userType == 0) {
                intent.putExtra("forwardclass", RegisterPhoneOneStep.class);
            } else {
                //步骤传递
                intent.putExtra("forwardclass", RegisterEmailOneStep.class);
                intent.putExtra("usertype", userType);
            }
            startActivity(intent);

        }
    }

    final void showAbortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.register_abort_dialog_content));
        builder.setTitle(getString(R.string.register_abort_dialog_title));
        builder.setPositiveButton(getString(R.string.register_abort_dialog_sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                // Confirming calls ActivityUtils.abortRegister with this activity and then closes
                // it; cancelling only dismisses the dialog.
                ActivityUtils.abortRegister(RegisterSelectUserType.this);
                finish();
            }
        });

        builder.setNegativeButton(getString(R.string.register_abort_dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling never runs and
        // leaving always goes through the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showAbortDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void finish() {
        // Runs for every finish, including the abort confirmation, so this screen always leaves
        // with the fade_down exit animation and no enter animation.
        super.finish();
        overridePendingTransition(0, R.anim.fade_down);
    }


}
