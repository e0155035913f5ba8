/*
 * Lets the user pick a date pattern. The list is built from TimeFormatPicker.getPatternStr, index
 * by index from 0, so a row's position equals its pattern index. That position is returned in
 * TimePaternData together with the pattern text. Leaving by Back sets no result, so the caller
 * gets Android's default RESULT_CANCELED.
 */
package com.hikvision.hikconnect.devicelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.widget.timepiker.TimeFormatPicker;
import com.hikvision.hikconnect.widget.timepiker.TimePaternData;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the date pattern a device shows. The current one ("current_select_index") is checked; a
 * pick returns RESULT_OK with the pattern under "pattern_data".
 */
public class ChooseTimeActivity extends RootActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_time_zone_activity);
        TitleBar bar = (TitleBar) findViewById(R.id.title_bar);
        bar.setTitle(R.string.time_formate);
        bar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final List<String> patterns = new ArrayList<String>();
        // The loop stops at the first index that returns null. getPatternStr is called twice for
        // each index, once to test and once to add.
        for (int i = 0; TimeFormatPicker.getPatternStr(i) != null; i++) {
            patterns.add(TimeFormatPicker.getPatternStr(i));
        }
        int current = getIntent().getIntExtra("current_select_index", 0);

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, patterns));
        // An index outside the list, such as -1 or one past the end, leaves no row checked instead
        // of throwing.
        if (current >= 0 && current < patterns.size()) {
            listView.setItemChecked(current, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The position is also the pattern index, because the list was filled in index
                // order starting at 0.
                data.putExtra("pattern_data", new TimePaternData(position, patterns.get(position)));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
