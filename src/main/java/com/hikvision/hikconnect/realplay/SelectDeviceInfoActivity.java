/*
 * Shows the cameras the caller did not exclude and returns the one the user taps to the calling
 * activity. onCreate reads a screen index and an exclusion list from the intent, finds the views
 * and runs loadDevices. The refresh button also reruns loadDevices, which takes the current list
 * from CameraManager, filters it through filterCameras, and then shows either the list or the
 * no-data layout. onItemClick reads from cameraList, which loadDevices has refilled with the same
 * filtered cameras the adapter shows, so list positions line up.
 */
package com.hikvision.hikconnect.realplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hikvision.hikconnect.R;
import com.videogo.camera.CameraInfoEx;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.CameraListAdapter;
import unnamed.CameraManager;

public class SelectDeviceInfoActivity extends RootActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView deviceListView;
    private LinearLayout exceptionLayout;
    private LinearLayout noDataLayout;
    /**
     * After a successful load this holds the filtered cameras, and both the adapter and
     * onItemClick index into it.
     */
    private List<CameraInfoEx> cameraList = null;
    /**
     * Cameras whose id matches one in this list are hidden. It is null when the intent has no
     * cameraInfoEx extra, and then nothing is excluded.
     */
    private List<CameraInfoEx> excludedCameras;
    private TitleBar titleBar;
    /**
     * Passed from the incoming intent to the result unchanged, so the caller learns which screen
     * slot the choice is for. It defaults to 0.
     */
    private int screenIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_device_layout);
        screenIndex = getIntent().getIntExtra("screen_index", 0);
        // The extra must have been stored as an ArrayList of CameraInfoEx; any other Serializable
        // type fails here with a ClassCastException.
        excludedCameras = (ArrayList<CameraInfoEx>) getIntent().getSerializableExtra("cameraInfoEx");
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.select_channel);
        ((Button) findViewById(R.id.refresh_btn)).setOnClickListener(this);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        exceptionLayout = (LinearLayout) findViewById(R.id.exception_layout);
        deviceListView = (ListView) findViewById(R.id.device_list);
        // loadDevices runs only after the three views are looked up, because it sets their
        // visibility.
        loadDevices();
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Two different empty cases show the same no-data layout: the manager has no cameras at all,
     * or every camera is excluded. exceptionLayout is hidden in all three branches.
     */
    private void loadDevices() {
        this.cameraList = CameraManager.getInstance().getCameraList();
        if (this.cameraList == null || this.cameraList.size() == 0) {
            this.deviceListView.setVisibility(View.GONE);
            this.noDataLayout.setVisibility(View.VISIBLE);
            this.exceptionLayout.setVisibility(View.GONE);
            return;
        }
        this.deviceListView.setVisibility(View.VISIBLE);
        this.noDataLayout.setVisibility(View.GONE);
        this.exceptionLayout.setVisibility(View.GONE);
        List<CameraInfoEx> fliltedList = filterCameras(this.cameraList, this.excludedCameras);
        if (fliltedList == null || fliltedList.size() == 0) {
            this.deviceListView.setVisibility(View.GONE);
            this.noDataLayout.setVisibility(View.VISIBLE);
            this.exceptionLayout.setVisibility(View.GONE);
            return;
        }
        // Refilling cameraList in place keeps the adapter and onItemClick reading one list.
        // filterCameras always returns a new list when given a non-null one, so clearing here does
        // not lose the filtered items.
        this.cameraList.clear();
        this.cameraList.addAll(fliltedList);
        // A new adapter is built on every load, refreshes included.
        CameraListAdapter deviceListAdapter = new CameraListAdapter(this, this.cameraList);
        this.deviceListView.setAdapter(deviceListAdapter);
        this.deviceListView.setOnItemClickListener(this);
    }

    /**
     * Matching uses equal camera ids, not the same object, so an excluded camera is dropped even
     * when it is a different instance. Each camera in cameras needs a non-null id, since equals is
     * called on it. Example: ids [A, B, C] with excludes [B] give [A, C]. The cost is one
     * comparison per camera and exclude pair.
     */
    private List<CameraInfoEx> filterCameras(List<CameraInfoEx> cameras, List<CameraInfoEx> excludes) {
        // Keeps only the cameras that are not in the exclusion list
        if (cameras == null) {
            return null;
        }
        if (excludes == null) {
            // A copy, since the caller clears the source list before refilling it
            return new ArrayList<CameraInfoEx>(cameras);
        }
        List<CameraInfoEx> result = new ArrayList();
        int cameraCount = cameras.size();
        int excludeCount = excludes.size();
        for (int i = 0; i < cameraCount; i++) {
            CameraInfoEx camera = (CameraInfoEx) cameras.get(i);
            // Despite its name, this flag is true when the camera was found in the exclusion list;
            // the camera is kept only if it stays false.
            boolean isAdded = false;
            for (int j = 0; j < excludeCount; j++) {
                if (camera.getCameraId().equals(((CameraInfoEx) excludes.get(j)).getCameraId())) {
                    isAdded = true;
                    // One match is enough, so duplicate ids in excludes change nothing.
                    break;
                }
            }
            if (!isAdded) {
                result.add(camera);
            }
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes cameraList, the same list handed to the adapter.
        CameraInfoEx camera = (CameraInfoEx) this.cameraList.get(position);
        intent.putExtra("deviceSerial", camera.getDeviceSerial());
        intent.putExtra("channelNo", camera.getChannelNo());
        intent.putExtra("screen_index", this.screenIndex);
        // -1 is Activity.RESULT_OK.
        setResult(-1, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the refresh button is registered with this listener in onCreate; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.refresh_btn:
                loadDevices();
                return;
            default:
                return;
        }
    }
}
