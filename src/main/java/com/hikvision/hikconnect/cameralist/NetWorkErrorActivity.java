/*
 * Shown when the phone has no network. Its button opens the system wireless settings. onResume
 * checks the connection each time the page comes to the front, so coming back from settings with a
 * working network closes the page by itself.
 */
package com.hikvision.hikconnect.cameralist;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.hikvision.hikconnect.R;
import com.videogo.main.RootActivity;
import com.videogo.util.ConnectionDetector;
import com.videogo.widget.TitleBar;

/**
 * Explains that the phone has no network and opens the system network settings. The page closes
 * by itself once the network is back.
 */
public class NetWorkErrorActivity extends RootActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_error_page);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.kNetworkInfo);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button settingsButton = (Button) findViewById(R.id.network_setting_btn);
        // The button's label is set here in code rather than left to the layout.
        settingsButton.setText(R.string.kPleaseCheckNetwork);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check also runs on the first display, so the page closes at once if the network is
        // already up when it opens.
        if (ConnectionDetector.isNetworkAvailable(this)) {
            finish();
        }
    }
}
