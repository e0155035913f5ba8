/*
 * Lists the time zones from the shared manager, marks and scrolls to the one whose code matches
 * the caller's, and returns the tapped zone object as the result.
 */
package com.hikvision.hikconnect.devicelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.hikvision.hikconnect.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

import java.util.List;

import unnamed.TimeZoneListAdapter;
import unnamed.TimeZoneManager;

public class ChooseTimeZoneActivity extends RootActivity {
	List<TimeZoneData> timeZones;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_time_zone_activity);
		TitleBar bar = (TitleBar)findViewById(R.id.title_bar);
		bar.setTitle(R.string.time_zone);
		bar.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		timeZones = TimeZoneManager.getInstance().getTimeZones();
		
		// The key is read as spelled here; a missing extra gives code 0.
		int tzCode = getIntent().getIntExtra("tzcoce", 0);
		// Stays 0 when no zone matches, so the first row is then the marked one; the loop stops at
		// the first match, so with duplicate codes the earliest wins.
		int checkPos = 0;
		
		for (int i = 0; i < timeZones.size(); i++) {
			if (timeZones.get(i).getTzCode() == tzCode) {
				checkPos = i;
				break;
			}
		}
		
		ListView listView = (ListView)findViewById(R.id.listView);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Row position indexes the same list the adapter shows, so the stored object is
				// the one tapped.
				bundle.putSerializable("timeZone", timeZones.get(position));
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		TimeZoneListAdapter adapter = new TimeZoneListAdapter(this, timeZones, checkPos);
		listView.setAdapter(adapter);
		listView.setSelection(checkPos);
	}
}
