/*
 * Fills a menu screen and keeps its account row and logout button matched to the login state that
 * AppConfig reports. refreshAccount runs on every resume, on an EventBus event and after logout.
 * It shows the user name, a fallback label or the sign-in label. One onClick switch handles all
 * four rows. It opens account management or login, the image manager or the service terms, or asks
 * the user to confirm logout. EventBus registration lasts from onCreate to onDestroy.
 */
package com.hikvision.hikconnect.localmgt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.accountmgt.AccountMgtActivity;
import com.hikvision.hikconnect.filesmgt.ImagesManagerActivity;
import com.hikvision.hikconnect.localmgt.about.ServiceTermActivity;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.eventbus.UpdateCameraActivityLogoutEvent;
import com.videogo.eventbus.UpdateMainTabEvent;
import com.videogo.main.RootActivity;

import de.greenrobot.event.EventBus;

import unnamed.AppConfig;
import unnamed.LoginManager;

/**
 * The "more" tab: the signed-in account (or a way to sign in), the saved pictures and videos, the
 * service terms and logging out.
 */
public class LocalMgtActivity extends RootActivity implements View.OnClickListener {
    private TextView accountText;
    private Button logoutButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.localmgt_page);

        accountText = (TextView) findViewById(R.id.localmgt_account_tv);
        logoutButton = (Button) findViewById(R.id.localmgt_logout_btn);
        findViewById(R.id.localmgt_account_layout).setOnClickListener(this);
        findViewById(R.id.localmgt_images_layout).setOnClickListener(this);
        findViewById(R.id.localmgt_about_layout).setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        // Registration lasts until onDestroy, so events that arrive while this screen is in the
        // background still refresh it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAccount();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread, so views can be updated
     * here directly.
     */
    public void onEventMainThread(UpdateMyTabEvent event) {
        refreshAccount();
    }

    private void refreshAccount() {
        if (AppConfig.isLoggedIn()) {
            String name = AppConfig.getInstance().userName;
            // A signed-in user with an empty name sees the account-manage label instead of a blank
            // row.
            accountText.setText(TextUtils.isEmpty(name) ? getString(R.string.localmgt_account_manage_txt) : name);
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            accountText.setText(R.string.login_button_txt);
            // Hidden while signed out, so the logout confirmation can only be reached after a
            // refresh that found the user signed in.
            logoutButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.localmgt_account_layout:
                if (AppConfig.isLoggedIn()) {
                    startActivity(new Intent(this, AccountMgtActivity.class));
                } else {
                    // When this screen is embedded in a parent activity, login is started from the
                    // parent rather than from this screen.
                    ActivityUtils.goLogin(getParent() != null ? getParent() : this);
                }
                break;
            case R.id.localmgt_images_layout:
                startActivity(new Intent(this, ImagesManagerActivity.class));
                break;
            case R.id.localmgt_about_layout:
                startActivity(new Intent(this, ServiceTermActivity.class));
                break;
            case R.id.localmgt_logout_btn:
                // Makes the same parent choice as the login call, so the dialog belongs to the
                // containing activity when there is one.
                new AlertDialog.Builder(getParent() != null ? getParent() : this)
                        .setMessage(R.string.localmgt_logout_user_txt)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.localmgt_affirm_txt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new LogoutUserTask().execute();
                            }
                        })
                        .create()
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Ends the session and forgets the password, then the main tab shows what a signed-out user
     * sees.
     */
    private final class LogoutUserTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The logout work runs off the main thread. It returns nothing, so onPostExecute has
            // no result to check.
            LoginManager.getInstance().logout(getApplicationContext(), true);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dismissProgressDialog();
            // Redraws this screen first, then posts UpdateCameraActivityLogoutEvent and
            // UpdateMainTabEvent for any subscribers elsewhere to update.
            refreshAccount();
            EventBus.getDefault().post(new UpdateCameraActivityLogoutEvent());
            EventBus.getDefault().post(new UpdateMainTabEvent());
        }
    }
}
