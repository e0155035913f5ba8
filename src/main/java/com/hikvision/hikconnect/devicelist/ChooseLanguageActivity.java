/*
 * Shows the languages passed in by the caller as a list, returns the tapped one to the caller as
 * the result, then closes.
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

import unnamed.LanguageListAdapter;

public class ChooseLanguageActivity extends RootActivity {
	/**
	 * Kept as a field so the click listener can map a tapped row back to its string; row order
	 * matches this array because the adapter is built from it.
	 */
	String[] languages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_language_activity);
		TitleBar bar = (TitleBar)findViewById(R.id.title_bar);
		bar.setTitle(R.string.language);
		bar.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The "language" extra is a comma-separated list; the chosen entry is returned as is.
		languages = getIntent().getStringExtra("language").split(",");
		ListView listView = (ListView)findViewById(R.id.listView);
		LanguageListAdapter adapter = new LanguageListAdapter(this, languages);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The entry goes back under the same "language" key it came in on.
				intent.putExtra("language", languages[position]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
