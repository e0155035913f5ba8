/*
 * Activity that only shows the microphone volume layout. It binds no views, sets no listener on
 * the track bar and loads no data.
 */
package com.hikvision.hikconnect.pre.doorbell;

import android.os.Bundle;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;

public class TrackViewDemo extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.micphone_voice_activity);
    }


}
