/*
 * Asks the user whether to talk through the device itself or through one of its channels, using
 * the device's name as the title. The choice goes back to the caller through setResult, and the
 * screen then closes.
 */
package com.elvoro.iVMS.ui.control.liveview.voicetalk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.LocalDevice;

import unnamed.LocalDeviceManager3;

/**
 * 选择对讲方式：和设备对讲，或经由通道（IPC）对讲
 * <p>
 * Extra "device_db_id" (long) names the device. The choice returns RESULT_OK with
 * "is_voicetalk_via_ipc" (0 device, 1 channel); cancelling returns RESULT_CANCELED with no data.
 */
public class VoiceTalkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_talk_activity);
        TextView titleText = (TextView) findViewById(R.id.voice_talk_title_text);
        Button deviceButton = (Button) findViewById(R.id.voice_talk_device_btn);
        Button channelButton = (Button) findViewById(R.id.voice_talk_channel_btn);
        Button cancelButton = (Button) findViewById(R.id.voice_talk_cancel_btn);

        // A missing extra gives id -1. Whenever getDeviceById returns null, the title is set to
        // empty text instead of reading a name.
        LocalDevice device = LocalDeviceManager3.getInstance().getDeviceById(getIntent().getLongExtra("device_db_id", -1));
        titleText.setText(device != null ? device.getName() : "");
        deviceButton.setText(R.string.kTalkWithDevice);
        channelButton.setText(R.string.kTalkWithChannel);
        cancelButton.setText(android.R.string.cancel);

        deviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(0);
            }
        });
        channelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(1);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set explicitly here, although an activity that sets no result also reports
                // RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Shared by both choice buttons. The result must be set before finish() so that the caller
     * receives RESULT_OK together with the mode.
     */
    private void choose(int mode) {
        Intent data = new Intent();
        data.putExtra("is_voicetalk_via_ipc", mode);
        setResult(RESULT_OK, data);
        finish();
    }
}
