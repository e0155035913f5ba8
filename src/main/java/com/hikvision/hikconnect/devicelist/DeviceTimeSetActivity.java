/*
 * Lets the user edit a device's time zone, daylight-saving switch, time format and language, then
 * sends the changes through the cloud API one after another. onCreate looks the device up by the
 * serial in the intent and shows only the rows its capabilities allow. The pickers return their
 * choices through onActivityResult into timeZone, timePattern and languageText. The finish button
 * starts SaveTimeZoneTask, whose onPostExecute starts SaveLanguageTask. Both tasks fold their
 * outcome into the shared allSucceeded flag, so the screen returns to the main tab only when every
 * attempted save worked.
 */
package com.hikvision.hikconnect.devicelist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.widget.timepiker.TimeFormatPicker;
import com.hikvision.hikconnect.widget.timepiker.TimePaternData;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.widget.TitleBar;

import unnamed.CloudApi;
import unnamed.DeviceManager2;
import unnamed.TimeZoneManager;

/**
 * 设备时间设置界面，支持时区，是否开启夏令时，时间模式，语言设置
 */
public class DeviceTimeSetActivity extends RootActivity implements
        View.OnClickListener {

    private View daylightSavingLayout;
    private View daylightSavingBtn;
    /**
     * Current toggle state, sent as 1 or 0 on save; set from the device in
     * updateDaylightSavingView and flipped by each tap.
     */
    private boolean daylightSavingOn;

    private TextView timeZoneText;
    private TextView timePatternText;
    private TextView languageText;

    /**
     * Zone that is shown and sent on save; it starts as the device's stored zone and is replaced
     * by the zone picker's result.
     */
    private TimeZoneData timeZone;
    /**
     * Stays null until the format picker returns; while null, the save sends the device's stored
     * timeFormat instead.
     */
    private TimePaternData timePattern;

    private String deviceId;
    private DeviceInfoEx deviceInfo;

    /**
     * Combined result of the save chain: reset to true in SaveTimeZoneTask.onPreExecute and ANDed
     * with each task's result, so a single failure keeps the screen open.
     */
    private boolean allSucceeded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_time_set_activity);
        TitleBar title = (TitleBar) findViewById(R.id.title_bar);
        title.setTitle(R.string.device_config);
        title.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        deviceId = getIntent().getStringExtra("device_id");
        // An unknown serial yields a null deviceInfo, which the check below handles.
        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(deviceId);
        // Continues only when the device exists and either supports time zones or lists at least
        // one language; otherwise it goes back to the main tab, and the return stops onCreate
        // before any view reads the device.
        if (deviceInfo != null
                && (deviceInfo.getCapabilityInt("support_timezone") == 1
                || !TextUtils.isEmpty(deviceInfo.getCapabilityString("support_language")))) {
        } else {
            onBackPressed();
            return;
        }

        // Resolves the device's stored tzCode to the zone data used for display, for the
        // daylight-saving row and as the code passed to the zone picker.
        timeZone = TimeZoneManager.getInstance().getTimeZone(deviceInfo.tzCode);

        View timeZoneLayout = findViewById(R.id.deviceZoneLly);
        View timeZoneBtn = findViewById(R.id.timeZoneLly);
        timeZoneText = (TextView) findViewById(R.id.timeZone);
        daylightSavingLayout = findViewById(R.id.daylightSavingLly);
        daylightSavingBtn = findViewById(R.id.daylightSavingBtn);
        View timePatternLayout = findViewById(R.id.deviceTimePatternLly);
        timePatternText = (TextView) findViewById(R.id.deviceTimePattern);
        View deviceLanguageLayout = findViewById(R.id.deviceLanguageLly);
        languageText = (TextView) findViewById(R.id.deviceLanguage);
        View finishBtn = findViewById(R.id.finishBtn);
        timeZoneBtn.setOnClickListener(this);
        daylightSavingBtn.setOnClickListener(this);
        timePatternLayout.setOnClickListener(this);
        deviceLanguageLayout.setOnClickListener(this);
        finishBtn.setOnClickListener(this);

        // The zone text, the format text and the daylight-saving row are filled only for time-zone
        // devices; a device with languages but no time-zone support gets the zone block hidden.
        if (deviceInfo.getCapabilityInt("support_timezone") == 1) {
            timeZoneLayout.setVisibility(View.VISIBLE);
            timeZoneText.setText(timeZone.getTzValue());
            timePatternText.setText(TimeFormatPicker.getPatternStr(deviceInfo.timeFormat));
            updateDaylightSavingView(timeZone);
        } else {
            timeZoneLayout.setVisibility(View.GONE);
        }

        // The stored language is shown only when the device reports a language list; otherwise the
        // row is hidden and no language save runs later.
        if (!TextUtils.isEmpty(deviceInfo.getCapabilityString("support_language"))) {
            languageText.setText(deviceInfo.language);
        } else {
            deviceLanguageLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Each call resets the toggle to the device's stored daylight-saving value, or to off for a
     * zone without daylight saving. Picking a new zone
     * therefore drops any toggle change that has not been saved.
     */
    private void updateDaylightSavingView(TimeZoneData timeZoneData) {
        // When the zone has daylight saving, the toggle reads the device's dstEnabled flag, where
        // 1 means on.
        if (timeZoneData.isEnableSum()) {
            daylightSavingLayout.setVisibility(View.VISIBLE);
            daylightSavingOn = deviceInfo.dstEnabled == 1;
            if (daylightSavingOn) {
                daylightSavingBtn.setBackgroundResource(R.drawable.autologin_on);
            } else {
                daylightSavingBtn.setBackgroundResource(R.drawable.autologin_off);
            }
        } else {
            // For a zone without daylight saving the row is hidden and the value is forced off, so
            // the save sends 0.
            daylightSavingLayout.setVisibility(View.GONE);
            daylightSavingOn = false;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.timeZoneLly:
                // Passes the current zone code so the picker can start on it; the choice returns
                // with request code 1001.
                intent = new Intent(this, ChooseTimeZoneActivity.class);
                intent.putExtra("tzcoce", timeZone.getTzCode());
                startActivityForResult(intent, 1001);
                break;
            case R.id.daylightSavingBtn:
                // Changes only the local state and the icon; nothing reaches the device until the
                // finish button is pressed.
                daylightSavingOn = !daylightSavingOn;
                if (daylightSavingOn) {
                    daylightSavingBtn.setBackgroundResource(R.drawable.autologin_on);
                } else {
                    daylightSavingBtn.setBackgroundResource(R.drawable.autologin_off);
                }
                break;
            case R.id.deviceTimePatternLly:
                intent = new Intent(this, ChooseTimeActivity.class);
                // Preselects the device's stored format index, not an unsaved pick held in
                // timePattern; the result returns with code 1002.
                intent.putExtra("current_select_index", deviceInfo.timeFormat);
                startActivityForResult(intent, 1002);
                break;
            case R.id.deviceLanguageLly:
                intent = new Intent(this, ChooseLanguageActivity.class);
                // Hands the device's supported-language string to the chooser; its pick returns
                // with code 1003.
                intent.putExtra("language", deviceInfo.getCapabilityString("support_language"));
                startActivityForResult(intent, 1003);
                break;
            case R.id.finishBtn:
                // 先保存时区，再保存语言
                new SaveTimeZoneTask().execute(new String[0]);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch needs a non-null data intent, so a picker closed without data leaves the
        // previous choice in place. A new zone also resets the daylight-saving toggle.
        if (data!= null && requestCode == 1001) {
            timeZone = (TimeZoneData) data.getSerializableExtra("timeZone");
            timeZoneText.setText(timeZone.getTzValue());
            updateDaylightSavingView(timeZone);
        } else if (data != null && requestCode == 1002) {
            timePattern = (TimePaternData) data.getSerializableExtra("pattern_data");
            timePatternText.setText(timePattern.getPatternStr());
        } else if (data != null && requestCode == 1003) {
            // The chosen language is kept only in languageText, which becomes the value
            // SaveLanguageTask sends.
            String language = data.getStringExtra("language");
            languageText.setText(language);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the main tab, and CLEAR_TOP closes any screens above an existing
        // main tab; the save tasks also leave through here once everything succeeds.
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * For devices that support time zones, this task sends zone, zone value, daylight saving (1 or
     * 0) and time format together. It then
     * chains the language save when the device has a language list.
     */
    final class SaveTimeZoneTask extends HikAsyncTask {
        /**
         * Error code from a failed setTimeZone call, shown in the failure toast.
         */
        private int errorCode;

        @Override
        protected final Object doInBackground(Object[] objects) {
            return saveTimeZone();
        }

        @Override
        protected final void onPostExecute(Object o) {
            super.onPostExecute(o);

            // The result is the Boolean from saveTimeZone, so the cast holds, and ANDing keeps
            // allSucceeded false once any step fails.
            allSucceeded &= (Boolean) o;

            if (!((Boolean) o)) {
                showToastWithCode(R.string.device_config_failed, errorCode);
            }
            // The language save runs even after a zone failure, so both errors can be shown. When
            // there is no language to save, this step closes the dialog and ends the chain.
            if (!TextUtils.isEmpty(deviceInfo.getCapabilityString("support_language"))) {
                new SaveLanguageTask().execute(new String[]{languageText.getText().toString()});
            } else {
                dismissProgressDialog();
                if (allSucceeded) {
                    onBackPressed();
                }
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            // Resetting the flag here lets a later tap on finish make a fresh attempt after an
            // earlier failure.
            allSucceeded = true;
        }

        private Boolean saveTimeZone() {
            // A device without time-zone support counts as success, so the chain moves on to the
            // language step.
            if (deviceInfo.getCapabilityInt("support_timezone") != 1) {
                return true;
            }
            try {
                CloudApi.getInstance().setTimeZone(deviceInfo.getDeviceSerial(),
                        timeZone.getTzCode(), timeZone.getTzValue(),
                        daylightSavingOn ? 1 : 0,
                        timePattern == null ? deviceInfo.timeFormat
                                : timePattern.getPatternInt());
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                // Only the API's error code is kept; the failure is returned as false and reported
                // in onPostExecute.
                errorCode = e.getErrorCode();
                return false;
            }
            return true;
        }
    }

    /**
     * Sends the language text passed to execute and ends the save chain: it closes the progress
     * dialog, updates the cached device language on success, and leaves the screen only if every
     * step succeeded.
     */
    final class SaveLanguageTask extends HikAsyncTask {
        private String language;
        private int errorCode;

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);

            dismissProgressDialog();

            allSucceeded &= (Boolean) result;
            if ((Boolean) result) {
                // The cached DeviceInfoEx changes only after the API has accepted the new
                // language.
                deviceInfo.language = language;
            } else {
                showToastWithCode(R.string.config_language_failed,
                        errorCode);
            }
            // allSucceeded already includes the zone result, so a zone failure keeps the screen
            // open even when the language save works.
            if (allSucceeded){
                onBackPressed();
            }
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return saveLanguage((String[]) params);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        private Boolean saveLanguage(String... strings) {
            // strings[0] is the languageText value that SaveTimeZoneTask passes to execute.
            language = strings[0];
            try {
                CloudApi.getInstance().setDeviceLanguage(deviceId, language);
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                errorCode = e.getErrorCode();
                return false;
            }
            return true;
        }
    }
}
