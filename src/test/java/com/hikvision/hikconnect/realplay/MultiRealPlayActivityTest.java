package com.hikvision.hikconnect.realplay;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.hik.CASClient.CASClient;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.devicemgt.DeviceSettingActivity;
import com.hikvision.hikconnect.remoteplayback.list.PlayBackListActivity;
import com.videogo.filesmgt.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;

import android.widget.ListView;

import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import unnamed.AppConfig;
import unnamed.CameraManager;
import unnamed.RealPlayerControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultiRealPlayActivityTest {
    private final PlayTestSupport env = new PlayTestSupport();
    private MultiRealPlayActivity activity;
    private RealPlayerControl screen;

    @Before
    public void setUp() throws Exception {
        env.start();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    private void openPlaying() throws Exception {
        activity = PlayTestSupport.openLiveView(PlayTestSupport.SERIAL, 1);
        screen = activity.getCurrentScreen();
        assertTrue(PlayTestSupport.waitFor(() -> screen.playState == 3));
    }

    /** The file of the newest row of the app's picture and video store. */
    private String lastImagePath() {
        return lastImage("filePath");
    }

    /** A column of the newest row of the app's picture and video store. */
    private String lastImage(String column) {
        Cursor cursor = activity.getContentResolver().query(Image.ImageContent.CONTENT_URI, null, null, null, null);
        assertNotNull(cursor);
        assertTrue(cursor.moveToLast());
        String path = cursor.getString(cursor.getColumnIndexOrThrow(column));
        cursor.close();
        return path;
    }

    @Test
    public void opensCameraAndPlays() throws Exception {
        openPlaying();
        assertEquals(env.camera().getCameraName(), activity.titleText.getText().toString());
        assertEquals(0, screen.screenLayout.getScreenIndex());
        assertTrue(activity.opControl.playBtn.isSelected());
    }

    @Test
    public void playButtonStopsAndStartsAgain() throws Exception {
        openPlaying();
        PlayTestSupport.click(activity.opControl.playBtn);
        assertEquals(2, screen.playState);
        assertFalse(activity.opControl.playBtn.isSelected());
        PlayTestSupport.click(activity.opControl.playBtn);
        assertTrue(PlayTestSupport.waitFor(() -> screen.playState == 3));
    }

    @Test
    public void soundButtonTurnsSoundOn() throws Exception {
        AppConfig.getInstance().soundEnabled = false;
        openPlaying();
        PlayTestSupport.click(activity.opControl.soundBtn);
        assertTrue(AppConfig.getInstance().soundEnabled);
        assertTrue(activity.opControl.soundBtn.isSelected());
        AppConfig.getInstance().soundEnabled = false;
    }

    @Test
    public void captureSavesPictureAndRecordsIt() throws Exception {
        openPlaying();
        PlayTestSupport.click(activity.opControl.mRealPlayCaptureBtn);
        assertTrue(PlayTestSupport.waitFor(() -> screen.captureView.getVisibility() == View.VISIBLE));
        String path = lastImagePath();
        assertTrue(path.startsWith(AppConfig.getInstance().rootPath));
        assertTrue(path.endsWith(".jpg"));
        byte[] head = new byte[2];
        FileInputStream in = new FileInputStream(new File(path));
        assertEquals(2, in.read(head));
        in.close();
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordButtonRecordsUntilPressedAgain() throws Exception {
        openPlaying();
        PlayTestSupport.click(activity.opControl.videoBtn);
        // The bar is refreshed by a post that the recording thread makes after it started.
        assertTrue(PlayTestSupport.waitFor(() -> screen.isRecording()
                && activity.opControl.videoStartBtn.getVisibility() == View.VISIBLE));
        final String video = lastImagePath();
        assertTrue(video.endsWith(".mp4"));
        assertNotNull(BitmapFactory.decodeFile(lastImage("thumbPath")));
        PlayTestSupport.click(activity.opControl.videoStartBtn);
        assertFalse(screen.isRecording());
        assertEquals(View.VISIBLE, screen.captureView.getVisibility());
        assertTrue(PlayTestSupport.waitFor(() -> new File(video).length() > 0));
    }

    @Test
    public void qualityPickIsSavedAndReplayed() throws Exception {
        openPlaying();
        PlayTestSupport.click(activity.opControl.mRealPlayQualityBtn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        // The server answers before the app takes the new level on its main thread: wait for both.
        assertTrue(PlayTestSupport.waitFor(() -> env.device.getVideoLevel(1) == 2
                && screen.cameraInfo.getVideoLevel() == 2 && screen.playState == 3));
        assertEquals(activity.getString(R.string.quality_hd), activity.opControl.mRealPlayQualityBtn.getText().toString());
    }

    @Test
    public void multiScreenSwitchGoesToOneScreen() throws Exception {
        openPlaying();
        PlayTestSupport.click(activity.opControl.mMultiFrameBtn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        PlayTestSupport.click(popup.getContentView().findViewById(R.id.multiswitch_one_btn));
        assertTrue(PlayTestSupport.waitFor(() -> activity.frameLayout.getDefaultMode() == 1));
        int visible = 0;
        for (int i = 0; i < activity.frameLayout.getChildCount(); i++) {
            visible += activity.frameLayout.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, visible);
        assertEquals("1", activity.opControl.mMultiFrameBtn.getText().toString());
        assertTrue(activity.opControl.mRealPlayQualityBtn.isEnabled());
    }

    @Test
    public void settingsButtonOpensDeviceSettings() throws Exception {
        openPlaying();
        PlayTestSupport.click(activity.settingsButton);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PlayTestSupport.SERIAL, next.getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
    }

    @Test
    public void playbackButtonOpensFileListAndStopsLiveView() throws Exception {
        env.device.setAbility("support_cloud", "1");
        env.device.setAbility("support_cloud_version", "1");
        env.reloadCameras();
        openPlaying();
        PlayTestSupport.click(activity.findViewById(R.id.realplay_playback_ly));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayBackListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PlayTestSupport.SERIAL, next.getStringExtra("deviceSerial"));
        assertEquals(1, next.getIntExtra("channelNo", 0));
        assertEquals(2, screen.playState);
    }

    @Test
    public void ptzDragTurnsTheCamera() throws Exception {
        env.device.setAbility("support_ptz", "1");
        env.reloadCameras();
        openPlaying();
        PlayTestSupport.click(activity.opControl.mMultiFrameBtn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        PlayTestSupport.click(popup.getContentView().findViewById(R.id.multiswitch_one_btn));
        assertTrue(PlayTestSupport.waitFor(() -> activity.opControl.mRealPlayPtzBtn.isEnabled()));
        PlayTestSupport.click(activity.opControl.mRealPlayPtzBtn);
        View prompt = activity.findViewById(R.id.ptz_prompt_ly);
        final int tilt = CASClient.getInstance().getPtzPosition(PlayTestSupport.SERIAL, 1)[1];
        PlayTestSupport.touch(prompt, MotionEvent.ACTION_DOWN, 200, 200);
        PlayTestSupport.touch(prompt, MotionEvent.ACTION_MOVE, 200, 100);
        assertTrue(PlayTestSupport.waitFor(() -> CASClient.getInstance().getPtzPosition(PlayTestSupport.SERIAL, 1)[1] == tilt + 1));
        assertEquals(1, CASClient.getInstance().getPtzPosition(PlayTestSupport.SERIAL, 1)[3]);
        PlayTestSupport.touch(prompt, MotionEvent.ACTION_UP, 200, 100);
        assertTrue(PlayTestSupport.waitFor(() -> CASClient.getInstance().getPtzPosition(PlayTestSupport.SERIAL, 1)[3] == 0));
    }

    @Test
    public void emptyScreenPicksAnotherCamera() throws Exception {
        env.addDevice("D87654321");
        openPlaying();
        final RealPlayerControl empty = activity.screens.get(1);
        PlayTestSupport.click(empty.screenLayout.findViewById(R.id.control_status_tv));
        assertNotNull(empty.cameraPopup);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        PullToRefreshListView list = (PullToRefreshListView) popup.getContentView().findViewById(R.id.camera_list);
        ListView rows = list.getRefreshableView();
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        int position = rows.getHeaderViewsCount();
        View row = rows.getAdapter().getView(position, null, rows);
        rows.performItemClick(row, position, rows.getAdapter().getItemId(position));
        PlayTestSupport.click(popup.getContentView().findViewById(R.id.complete_layout));
        assertEquals("D87654321", empty.cameraInfo.getDeviceSerial());
        assertTrue(PlayTestSupport.waitFor(() -> empty.playState == 3));
        assertEquals(2, CameraManager.getInstance().getCameraList().size());
    }

    /** A second device's camera picked into the second cell, both playing. */
    private RealPlayerControl playTwoCameras() throws Exception {
        env.addDevice("D87654321");
        openPlaying();
        final RealPlayerControl second = activity.screens.get(1);
        PlayTestSupport.click(second.screenLayout.findViewById(R.id.control_status_tv));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = ((PullToRefreshListView) popup.getContentView().findViewById(R.id.camera_list)).getRefreshableView();
        int position = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, 0);
        PlayTestSupport.click(popup.getContentView().findViewById(R.id.complete_layout));
        assertTrue(PlayTestSupport.waitFor(() -> second.playState == 3 && screen.playState == 3));
        return second;
    }

    @Test
    public void playAllStopsThenStartsEveryShownCamera() throws Exception {
        final RealPlayerControl second = playTwoCameras();

        View playAll = activity.findViewById(R.id.play_all_btn);
        PlayTestSupport.click(playAll);
        assertEquals(2, screen.playState);
        assertEquals(2, second.playState);
        PlayTestSupport.click(playAll);
        assertTrue(PlayTestSupport.waitFor(() -> second.playState == 3 && screen.playState == 3));
    }

    @Test
    public void largeGridTurnsQualityOffAndDropsToFluent() throws Exception {
        openPlaying();
        assertEquals(1, screen.cameraInfo.getVideoLevel());
        PlayTestSupport.click(activity.opControl.mMultiFrameBtn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        PlayTestSupport.click(popup.getContentView().findViewById(R.id.multiswitch_nine_btn));
        assertTrue(PlayTestSupport.waitFor(() -> activity.frameLayout.getDefaultMode() == 9));
        assertFalse(activity.opControl.mRealPlayQualityBtn.isEnabled());
        assertEquals(0, screen.cameraInfo.getVideoLevel());
        assertTrue(PlayTestSupport.waitFor(() -> env.device.getVideoLevel(1) == 0));
        assertTrue(PlayTestSupport.waitFor(() -> screen.playState == 3));
    }

    @Test
    public void landscapeBarShowsOnTheVideoAndItsPlayStops() throws Exception {
        openPlaying();
        PlayTestSupport.turnToLandscape(activity);
        View play = activity.findViewById(R.id.realplay_btn);
        assertTrue(play.getGlobalVisibleRect(new Rect()));
        PlayTestSupport.click(play);
        assertEquals(2, screen.playState);
    }

    @Test
    public void turningThePhoneKeepsBothCamerasOfTheGridPlaying() throws Exception {
        final RealPlayerControl second = playTwoCameras();

        PlayTestSupport.turnToLandscape(activity);
        assertEquals(android.content.res.Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
        assertTrue(PlayTestSupport.waitFor(() -> second.playState == 3 && screen.playState == 3));
        assertEquals("D87654321", activity.screens.get(1).cameraInfo.getDeviceSerial());
    }
}
