/*
 * Shows a single-choice list in which row 0 means no camera and the other rows are the account's
 * cameras, leaving out the alarm host itself. A row r above 0 maps to cameras.get(r - 1), so the
 * list and the cameras field must stay in the same order. Picking a different row calls bind,
 * which sends the new link through IAlarmHostBiz. On completion it posts the event and closes; on
 * error it restores the old check.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.camera.CameraInfoEx;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Subscriber;
import unnamed.AppConfig;
import unnamed.CameraManager;
import unnamed.ChannelBindEvent;

/**
 * Links a camera to a zone of the alarm host (EXTRA_DEFEND_ID, named EXTRA_DEFEND_NAME), so the
 * zone's alarms show that camera. The camera linked now (EXTRA_DEVICE_SERIAL, EXTRA_CHANNEL_NO)
 * is checked; the first row unlinks. The change is announced with a ChannelBindEvent.
 */
public class DetectorBindCameraActivity extends BaseActivity {
    /**
     * Cameras shown from row 1 onward, in list order, leaving out any whose serial equals the host
     * serial.
     */
    private final List<CameraInfoEx> cameras = new ArrayList<CameraInfoEx>();
    private String hostSerial;
    private int defendId;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detector_bind_camera_page);
        // The host comes from AppConfig rather than the intent. The zone and its current link come
        // from the extras, defaulting to 0 and null when there are none.
        hostSerial = AppConfig.getInstance().alarmHostSerial;
        Bundle extras = getIntent().getExtras();
        String linkedSerial = null;
        int linkedChannel = 0;
        String defendName = null;
        if (extras != null) {
            defendId = extras.getInt("com.videogo.EXTRA_DEFEND_ID");
            defendName = extras.getString("com.videogo.EXTRA_DEFEND_NAME");
            linkedSerial = extras.getString("com.videogo.EXTRA_DEVICE_SERIAL");
            linkedChannel = extras.getInt("com.videogo.EXTRA_CHANNEL_NO");
        }

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        if (TextUtils.isEmpty(defendName)) {
            titleBar.setTitle(R.string.connect_ipc);
        } else {
            titleBar.setTitle(defendName);
        }
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        List<String> names = new ArrayList<String>();
        names.add(getString(R.string.unbind_camera));
        // checked starts at 0, the unlink row. After a match it becomes cameras.size(), which is
        // that match's row, e.g. a match on the third kept camera gives row 3.
        int checked = 0;
        for (CameraInfoEx camera : CameraManager.getInstance().getCameraList()) {
            // Skipping the host keeps it out of both lists, so it does not shift the row indexes.
            if (TextUtils.equals(camera.getDeviceSerial(), hostSerial)) {
                continue;
            }
            cameras.add(camera);
            names.add(camera.getCameraName());
            // A camera matches only when both its serial and its channel equal the linked ones.
            if (TextUtils.equals(camera.getDeviceSerial(), linkedSerial) && camera.getChannelNo() == linkedChannel) {
                checked = cameras.size();
            }
        }
        listView = (ListView) findViewById(R.id.bind_camera_lv);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        listView.setItemChecked(checked, true);
        // The starting row is captured as final so the click listener and bind can compare against
        // it and restore it. It is not updated after a pick.
        final int linkedRow = checked;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the row that is already linked sends nothing.
                if (position == linkedRow) {
                    return;
                }
                if (position == 0) {
                    bind(null, 0, linkedRow);
                } else {
                    CameraInfoEx camera = cameras.get(position - 1);
                    bind(camera.getDeviceSerial(), camera.getChannelNo(), linkedRow);
                }
            }
        });
    }

    /**
     * A null serial unlinks the zone. On failure the row linked before is checked again.
     */
    private void bind(final String serial, final int channelNo, final int linkedRow) {
        showLoading();
        IAlarmHostBiz alarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
        // Unlinking sends an empty serial with channel 0 to the same call that links.
        alarmHostBiz.addDefendIpc(hostSerial, serial == null ? "" : serial, channelNo, defendId)
                .compose(Utils.<Void>applySchedulers())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onNext(Void result) {
                    }

                    @Override
                    public void onCompleted() {
                        hideLoading();
                        // The event's last value is 0 for an unlink and 1 for a link. It is posted
                        // only after the server call has completed.
                        EventBus.getDefault().post(new ChannelBindEvent(serial, channelNo, defendId, serial == null ? 0 : 1));
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // The single-choice list has already moved its check to the tapped row, so
                        // the check is reset to the row linked before.
                        listView.setItemChecked(linkedRow, true);
                        // Errors other than VideoGoNetSDKException are shown with code 0.
                        int errorCode = e instanceof VideoGoNetSDKException ? ((VideoGoNetSDKException) e).getErrorCode() : 0;
                        showToastWithCode(R.string.operational_fail, errorCode);
                    }
                });
    }
}
