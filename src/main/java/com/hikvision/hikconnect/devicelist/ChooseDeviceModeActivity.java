/*
 * Offers two ways to connect a device being added, wired or Wi-Fi, and forwards every extra it was
 * started with to the next screen, adding flags that record which way was picked.
 */
package com.hikvision.hikconnect.devicelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hikvision.hikconnect.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

public class ChooseDeviceModeActivity extends RootActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_wifi_choose_mode_activity);
		TitleBar bar = (TitleBar)findViewById(R.id.title_bar);
		bar.setTitle(R.string.choose_model);
		bar.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		View btnLineConnect = findViewById(R.id.lineConnect);
		View btnWifiConnect = findViewById(R.id.wifiConnect);
		
		btnLineConnect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseDeviceModeActivity.this, AutoWifiConnectingActivity.class);
				// Carries the incoming extras forward before the mode flags are added, so the
				// flags put after it win over any same-named extras.
				intent.putExtras(getIntent().getExtras());
				intent.putExtra("support_Wifi", false);
				intent.putExtra("support_net_work", true);
				startActivity(intent);
			}
		});
		
		btnWifiConnect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseDeviceModeActivity.this, AutoWifiNetConfigActivity.class);
				intent.putExtras(getIntent().getExtras());
				// The Wi-Fi path sets the two support flags the opposite way to the wired path and
				// also asks that the wired button not be shown.
				intent.putExtra("support_Wifi", true);
				intent.putExtra("support_net_work", false);
				intent.putExtra("is_show_wired_btn", false);
				
				startActivity(intent);
			}
		});
	}
}
