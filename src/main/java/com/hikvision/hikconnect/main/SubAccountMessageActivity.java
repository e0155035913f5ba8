/*
 * Shows the message tab layout with its title bar set to the message string. On every resume, if
 * hosted inside MainTabActivity, it asks that parent to update tab enabling for the message menu.
 */
package com.hikvision.hikconnect.main;

import android.os.Bundle;

import com.hikvision.hikconnect.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

public class SubAccountMessageActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_account_tab_message);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Outside a MainTabActivity parent, resuming changes nothing.
        if(getParent() != null && getParent() instanceof MainTabActivity) {
            ((MainTabActivity)getParent()).updateTabEnabled(MainTabActivity.MainMenu.MESSAGE);
        }
    }
}
