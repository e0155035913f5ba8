/*
 * Tests the recording list page, which lists one day's cloud files and card files grouped by hour
 * and plays the one tapped, under Robolectric against the fake device and server in
 * PlayTestSupport. setUp moves the default time zone to one where the local time is about 16:00,
 * so recordings placed with today lie in the past; tearDown puts the old zone back. Tests add
 * cloud records or switch on card storage, open the page for a date through open, wait for the
 * list's adapter or rows, and check the grouped entries and the rows shown. Helpers tap a row's
 * cover by touch, drag the list, read hour headers, and walk the encrypted-file path through the
 * forgotten-password screen and back to the list.
 */
package com.hikvision.hikconnect.remoteplayback.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ListView;

import com.hik.CASClient.CASClient;
import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.login.DeviceVerifyCodeActivity;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.hikvision.hikconnect.remoteplayback.list.bean.CloudFileEx;
import com.hikvision.hikconnect.remoteplayback.list.calendar.RemoteListCalendarActivity;
import com.videogo.filesmgt.Image;
import com.videogo.widget.PinnedHeaderListView;
import com.videogo.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.CameraGroupManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayBackListActivityTest {
    private final PlayTestSupport env = new PlayTestSupport();

    /**
     * The default zone at construction, put back in tearDown because setUp replaces it for the
     * whole JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // a zone where it is now about 16:00, so the day's recordings below all lie in the past
        int offset = 16 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Brings the offset into the range of real zones, -12 to +14, by a day's 24 hours. For
        // example, at 01:xx UTC, 15 becomes -9, and GMT-9 reads 16:xx on the day before.
        offset = offset < -12 ? offset + 24 : offset > 14 ? offset - 24 : offset;
        // The minutes are untouched, so local time lands between 16:00 and 16:59, after every
        // recording the tests place today, the latest ending at 14:05.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", offset)));
        ShadowLog.stream = System.out;
        env.start();
        // Both cloud abilities are set before the cameras are reloaded, so the page searches the
        // cloud first.
        env.device.setAbility("support_cloud", "1");
        env.device.setAbility("support_cloud_version", "1");
        env.reloadCameras();
    }

    @After
    public void tearDown() {
        env.stop();
        TimeZone.setDefault(zone);
    }

    /**
     * Today's date in the current default zone at the given hour and minute, with seconds and
     * milliseconds zeroed, in epoch milliseconds. It depends on setUp having set the zone already.
     */
    private static long today(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private ActivityController<PlayBackListActivity> controller;

    /**
     * Opens the list for the given day on the test camera's channel 1 and keeps the controller for
     * later turns and teardown. The surface is created after postCreate and before resume, so it
     * exists when the resumed page plays.
     */
    private PlayBackListActivity open(Date day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackListActivity.class);
        intent.putExtra("deviceSerial", PlayTestSupport.SERIAL);
        intent.putExtra("channelNo", 1);
        intent.putExtra("queryDate", day);
        ActivityController<PlayBackListActivity> c = Robolectric.buildActivity(PlayBackListActivity.class, intent);
        controller = c;
        c.create().start().postCreate(null);
        PlayTestSupport.createSurface((SurfaceView) c.get().findViewById(R.id.remote_playback_wnd_sv));
        return c.resume().visible().get();
    }

    @Test
    public void listsTheCloudFilesOfTheDayByHour() throws Exception {
        env.device.addCloudRecord(1, today(9, 0), today(9, 5));
        env.device.addCloudRecord(1, today(9, 30), today(9, 35));
        env.device.addCloudRecord(1, today(14, 0), today(14, 5));
        PlayBackListActivity activity = open(new Date());
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        assertTrue(PlayTestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null));
        // Two files at 9 and one at 14 give three entries: the two 9 o'clock files share entry 0,
        // the 14 o'clock file has entry 1, and entry 2 is asserted to be the selected one.
        assertEquals(3, list.getAdapter().getCount());
        CloudFileEx nine = (CloudFileEx) list.getAdapter().getItem(0);
        assertTrue(nine.firstFile.getStartTime().endsWith("09:00:00"));
        assertTrue(nine.secondFile.getStartTime().endsWith("09:30:00"));
        // An hour's entry holds up to three files, and only the two from 9 o'clock are filled.
        assertEquals(null, nine.thirdFile);
        CloudFileEx two = (CloudFileEx) list.getAdapter().getItem(1);
        assertTrue(two.firstFile.getStartTime().endsWith("14:00:00"));
        assertTrue(((CloudFileEx) list.getAdapter().getItem(2)).selected);
        assertTrue(PlayTestSupport.waitFor(() -> list.getChildCount() > 0));
        View row = list.getChildAt(0);
        // The header shows the hour without a leading zero, while each file's label keeps the
        // two-digit hour.
        assertEquals("9:00", ((TextView) row.findViewById(R.id.header)).getText().toString());
        assertTrue(row.findViewById(R.id.image1).isShown());
        assertTrue(row.findViewById(R.id.image2).isShown());
        assertEquals("09:00", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        assertTrue(row.findViewById(R.id.text1).isShown());
        assertEquals("09:30", ((TextView) row.findViewById(R.id.text2)).getText().toString());
        assertTrue(row.findViewById(R.id.text2).isShown());
    }

    /** Opens today's list and taps the first file's cover; the first cloud file also shows a prompt. */
    private PlayBackListActivity playFirstFile() throws Exception {
        PlayBackListActivity activity = tapFirstFile();
        // The prompt is looked up on the application's shadow because it is a popup window, not a
        // dialog.
        PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (prompt != null && prompt.isShowing()) {
            prompt.dismiss();
        }
        return activity;
    }

    /**
     * Opens today's list and touches the centre of the first row's cover. The cover's window
     * position is shifted by the list's window position so the down and up events land on it in
     * the list's own coordinates.
     */
    private PlayBackListActivity tapFirstFile() throws Exception {
        PlayBackListActivity activity = open(new Date());
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        assertTrue(PlayTestSupport.waitFor(() -> list.getChildCount() > 0));
        View cover = list.getChildAt(0).findViewById(R.id.image1);
        int[] at = new int[2];
        int[] origin = new int[2];
        cover.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + cover.getWidth() / 2f;
        float y = at[1] - origin[1] + cover.getHeight() / 2f;
        PlayTestSupport.touch(list, MotionEvent.ACTION_DOWN, x, y);
        PlayTestSupport.touch(list, MotionEvent.ACTION_UP, x, y);
        return activity;
    }

    @Test
    public void theFirstCloudFilesPromptPlaysItWhenItsButtonIsPressed() throws Exception {
        env.device.addCloudRecord(1, today(9, 0), today(9, 5));
        PlayBackListActivity activity = tapFirstFile();
        // The first cloud file played shows this prompt before anything else.
        PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(prompt.isShowing());
        Button button = (Button) prompt.getContentView().findViewById(R.id.i_know_btn);
        assertTrue(button.isShown());
        assertEquals(activity.getString(R.string.i_know), button.getText().toString());
        // The touch is sent to the popup's root view at window coordinates, so it passes through
        // the popup as a real finger would instead of calling the button directly.
        View root = button.getRootView();
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        PlayTestSupport.touch(root, MotionEvent.ACTION_DOWN, x, y);
        PlayTestSupport.touch(root, MotionEvent.ACTION_UP, x, y);
        // Pressing the button closes the prompt and lets playback go on, shown by the progress
        // area appearing.
        assertFalse(prompt.isShowing());
        final View progress = activity.findViewById(R.id.progress_area);
        assertTrue(PlayTestSupport.waitFor(() -> progress.getVisibility() == View.VISIBLE));
    }

    @Test
    public void playsACloudFileChosenInTheList() throws Exception {
        env.device.addCloudRecord(1, today(9, 0), today(9, 5));
        PlayBackListActivity activity = playFirstFile();
        final View progress = activity.findViewById(R.id.progress_area);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remote_playback_area).getVisibility());
        assertTrue(PlayTestSupport.waitFor(() -> progress.getVisibility() == View.VISIBLE));
        // The loading spinner is hidden once the progress area shows.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_pb_ly).getVisibility());
        // the list keeps the page below the player
        final View list = activity.findViewById(R.id.listView);
        assertTrue(PlayTestSupport.waitFor(() -> list.getHeight() > 0));
        // a day with files in one hour shows that hour
        assertEquals("9:00", headerOf((ListView) list, 0));
    }

    @Test
    public void turningThePhoneShowsCaptureAndRecord() throws Exception {
        env.device.addCloudRecord(1, today(9, 0), today(9, 5));
        PlayBackListActivity activity = playFirstFile();
        final View progress = activity.findViewById(R.id.progress_area);
        assertTrue(PlayTestSupport.waitFor(() -> progress.getVisibility() == View.VISIBLE));
        PlayTestSupport.turnToLandscape(controller);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remote_playback_capture_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remote_playback_video_recording_btn).getVisibility());
        // In landscape the capture and record buttons show and the list is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void downloadsThePlayingCloudFile() throws Exception {
        // The record's id is kept to find the download's row in the image store.
        final String fileId = env.device.addCloudRecord(1, today(9, 0), today(9, 5));
        final PlayBackListActivity activity = playFirstFile();
        View download = activity.findViewById(R.id.remote_playback_download_btn);
        assertEquals(View.VISIBLE, download.getVisibility());
        PlayTestSupport.click(download);
        // The download is finished once the store has a row for this cloud file id.
        assertTrue(PlayTestSupport.waitFor(() -> downloadedPath(activity, fileId) != null));
        File video = new File(downloadedPath(activity, fileId));
        assertTrue(video.getName().endsWith(".mp4"));
        // More than 300 bytes shows that real content was written, not an empty or stub file.
        assertTrue(video.length() > 300);
    }

    @Test
    public void anEncryptedCloudFilesForgottenPasswordComesBackWithTheSmsCodeAndPlays() throws Exception {
        // Switched on so the page offers a code sent by SMS as the way to recover the password.
        env.device.setAbility("support_remote_auth_randcode", "1");
        // signed in as the login screen does, which keeps the account that the SMS code is sent for
        AccountFixture.signIn(PlayTestSupport.USER, PlayTestSupport.PASSWORD);
        // encryption turned on from another phone: this one does not know the password
        CameraGroupManager.getInstance().setDeviceEncrypt(PlayTestSupport.SERIAL, 1, "", "secret12");
        env.reloadCameras();
        env.device.addCloudRecord(1, today(9, 0), today(9, 5));
        PlayBackListActivity activity = playFirstFile();
        DeviceVerifyCodeActivity verify = forgetPassword(activity);
        // The server logs the code it sent to the signed-in account's number.
        assertTrue(PlayTestSupport.waitFor(() -> env.server.getSentCode("8613800000001") != null));
        String code = env.server.getSentCode("8613800000001");
        // A code that surely differs from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        enterCode(verify, code.equals("000000") ? "111111" : "000000");
        // The refusal toast ends with the server's error code in brackets, and the verify screen
        // stays open.
        assertEquals(verify.getString(R.string.get_encrypt_key_fail) + " (101011)", AccountFixture.toast());
        assertFalse(verify.isFinishing());
        assertEquals("secret12", keyBroughtBack(activity, verify, code));
        // playsWithTheKey is checked on the dialog that now holds the key.
        playsWithTheKey(activity);

        // the password changed again from elsewhere: the record list opened anew asks, and gets the new one
        CameraGroupManager.getInstance().setDeviceEncrypt(PlayTestSupport.SERIAL, 1, "secret12", "fresh789");
        // The old page is destroyed so that only the new one asks for the password.
        controller.pause().stop().destroy();
        activity = playFirstFile();
        // The code from the first SMS is entered again, and the changed password comes back.
        assertEquals("fresh789", keyBroughtBack(activity, forgetPassword(activity), code));
        playsWithTheKey(activity);
    }

    /** The password dialog's Forget password link, and the verify-code screen it opens. */
    private DeviceVerifyCodeActivity forgetPassword(PlayBackListActivity activity) throws Exception {
        // Waits for the password dialog that the encrypted file brings up, then follows its
        // forget-password link.
        assertTrue(PlayTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        TextView forget = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.forget_pwd);
        assertEquals(activity.getString(R.string.kForgetPassword), forget.getText().toString());
        PlayTestSupport.tap(forget);
        ShadowActivity.IntentForResult verify = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DeviceVerifyCodeActivity.class.getName(), verify.intent.getComponent().getClassName());
        assertEquals(PlayTestSupport.SERIAL, verify.intent.getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
        // The verify screen must be started for a result with request code 35, carrying the device
        // serial as its device-id extra.
        assertEquals(35, verify.requestCode);
        // The verify screen is built from that same intent, so it sees the extras the list sent.
        return Robolectric.buildActivity(DeviceVerifyCodeActivity.class, verify.intent).setup().get();
    }

    private static void enterCode(DeviceVerifyCodeActivity verify, String code) {
        ((EditText) verify.findViewById(R.id.verify_code_et)).setText(code);
        PlayTestSupport.tap(verify.findViewById(R.id.next_btn));
    }

    /** The right code: the verify screen finishes and the record list's password field shows the key. */
    private static String keyBroughtBack(PlayBackListActivity activity, DeviceVerifyCodeActivity verify, String code) throws Exception {
        // After the right code the verify screen finishes. Its result is then handed to the list
        // by hand, since the two activities are run separately and Robolectric does not pass a
        // result between them.
        enterCode(verify, code);
        assertTrue(PlayTestSupport.waitFor(verify::isFinishing));
        shadowOf(activity).receiveResult(verify.getIntent(), shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        // The key is read from the password field of the dialog still shown on the list.
        return ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.safepwd_et)).getText().toString();
    }

    private static void playsWithTheKey(PlayBackListActivity activity) throws Exception {
        final View progress = activity.findViewById(R.id.progress_area);
        // Nothing plays while the dialog is open.
        assertEquals(View.GONE, progress.getVisibility());
        // The dialog's negative button is the one tapped to go on with the key in its field; the
        // progress area then shows.
        PlayTestSupport.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(PlayTestSupport.waitFor(() -> progress.getVisibility() == View.VISIBLE));
    }

    /**
     * Looks up the image store row for this cloud file id and returns its file path. It returns
     * null while there is no row or no cursor, and closes the cursor in every case.
     */
    private static String downloadedPath(Activity activity, String fileId) {
        Cursor cursor = activity.getContentResolver().query(Image.ImageContent.CONTENT_URI, null,
                "cloudfileId = ?", new String[]{fileId}, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("filePath")) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Test
    public void listsTheCardFilesWhenTheCloudHasNone() throws Exception {
        env.device.setAbility("support_disk", "1");
        env.reloadCameras();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        PlayBackListActivity activity = open(yesterday.getTime());
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        // A count above 1 waits past any earlier shorter state of the list before checking the
        // full day.
        assertTrue(PlayTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        // With no cloud files, yesterday's card recordings fill all 24 hours, one entry each.
        assertEquals(24, list.getAdapter().getCount());
        CloudFileEx first = (CloudFileEx) list.getAdapter().getItem(0);
        assertFalse(first.firstFile.isCloud());
        // Card times have no separators: the first hour runs from 000000 to 010000, and the last
        // from 230000 to 235959, which ends the day.
        assertTrue(first.firstFile.getStartTime().endsWith("000000"));
        assertTrue(first.firstFile.getStopTime().endsWith("010000"));
        CloudFileEx last = (CloudFileEx) list.getAdapter().getItem(23);
        assertTrue(last.firstFile.getStartTime().endsWith("230000"));
        assertTrue(last.firstFile.getStopTime().endsWith("235959"));
    }

    @Test
    public void anotherDayFromTheCalendarIsSearched() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 10);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        // A five-minute cloud record at 10:00 yesterday, which the page can show only once the
        // other day is picked.
        env.device.addCloudRecord(1, yesterday.getTimeInMillis(), yesterday.getTimeInMillis() + 300000);
        PlayBackListActivity activity = open(new Date());
        TitleBar title = (TitleBar) activity.findViewById(R.id.title);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The title bar shows the date being listed, so today's date is the control that opens the
        // calendar.
        PlayTestSupport.click(findText(title, today));
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemoteListCalendarActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals(PlayTestSupport.SERIAL, calendar.getStringExtra("deviceSerial"));

        Intent result = new Intent();
        result.putExtra("click_date", yesterday.getTime());
        // The calendar's answer is passed straight back to the page, as if that day had been
        // picked.
        shadowOf(activity).receiveResult(calendar, Activity.RESULT_OK, result);
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        // The first day's search may still answer late: wait for the picked day's file.
        assertTrue(PlayTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && ((CloudFileEx) list.getAdapter().getItem(0)).firstFile != null
                && ((CloudFileEx) list.getAdapter().getItem(0)).firstFile.getStartTime().endsWith("10:00:00")));
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime());
        // The title now shows the picked day.
        assertEquals(day, findText(title, day).getText().toString());
    }

    @Test
    public void theDateButtonShowsItsWordAndOpensTheCalendar() throws Exception {
        PlayBackListActivity activity = open(new Date());
        PlayTestSupport.tap(findText((TitleBar) activity.findViewById(R.id.title), "Date"));
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemoteListCalendarActivity.class.getName(), calendar.getComponent().getClassName());
    }

    @Test
    public void aFailedSearchIsSearchedAgainFromItsRetry() throws Exception {
        env.device.setAbility("support_disk", "1");
        env.reloadCameras();
        // Making the device unreachable makes the search fail, and the retry layout appears.
        CASClient.getInstance().setReachable(PlayTestSupport.SERIAL, false);
        PlayBackListActivity activity = open(new Date());
        final View retry = activity.findViewById(R.id.query_exception_ly);
        assertTrue(PlayTestSupport.waitFor(() -> retry.isShown()));
        // The retry layout's first child carries the retry word.
        assertEquals(activity.getString(R.string.retry), ((TextView) ((ViewGroup) retry).getChildAt(0)).getText().toString());

        CASClient.getInstance().setReachable(PlayTestSupport.SERIAL, true);
        PlayTestSupport.tap(retry);
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        // After the device is reachable again, a tap on retry searches once more and the card
        // files fill the list.
        assertTrue(PlayTestSupport.waitFor(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() > 1));
        assertFalse(((CloudFileEx) list.getAdapter().getItem(0)).firstFile.isCloud());
        assertFalse(retry.isShown());
    }

    /** A finger drags the list up a little at a time until the condition holds. */
    private static void dragUntil(ListView list, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 20;
        for (int tries = 0; !condition.call(); tries++) {
            assertTrue("list did not scroll: first " + list.getFirstVisiblePosition() + " h " + list.getHeight(), tries < 30);
            PlayTestSupport.touch(list, MotionEvent.ACTION_DOWN, x, y);
            for (int moved = 10; moved <= 40; moved += 10) {
                PlayTestSupport.touch(list, MotionEvent.ACTION_MOVE, x, y - moved);
            }
            PlayTestSupport.touch(list, MotionEvent.ACTION_UP, x, y - 40);
        }
    }

    /** The hour header that the list shows on the row at this position, or null. */
    private static String headerOf(ListView list, int position) {
        // The row must be on screen: the child index is the position less the first visible
        // position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        TextView header = (TextView) row.findViewById(R.id.header);
        // A header that is present but hidden, for a row not at the start of its hour, gives null.
        return header.isShown() ? header.getText().toString() : null;
    }

    @Test
    public void everyHourShowsItsHeaderThePinnedOneInFullAndTheMoreRowLoadsTheCardFiles() throws Exception {
        env.device.setAbility("support_disk", "1");
        env.reloadCameras();
        // Seven hours of cloud files, with 13:00 left out.
        int[] hours = {7, 8, 9, 10, 11, 12, 14};
        for (int hour : hours) {
            env.device.addCloudRecord(1, today(hour, 0), today(hour, 5));
        }
        PlayBackListActivity activity = open(new Date());
        final PinnedHeaderListView list = (PinnedHeaderListView) activity.findViewById(R.id.listView);
        // Seven hour entries plus one row at the end, entry 7, whose more button loads the card
        // files.
        assertTrue(PlayTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8
                && list.getChildCount() > 0));
        // The pinned header view is a private field of the list, read through reflection to check
        // its text.
        Field pinned = PinnedHeaderListView.class.getDeclaredField("headerView");
        pinned.setAccessible(true);
        TextView pinnedText = (TextView) ((View) pinned.get(list)).findViewById(R.id.header_text);
        for (int i = 0; i < hours.length; i++) {
            final int row = i;
            dragUntil(list, () -> list.getLastVisiblePosition() >= row);
            // Each hour's row, once dragged into view, shows its own header.
            assertEquals(hours[i] + ":00", headerOf(list, i));
            if (i == 3) {
                // from 9:00 into 10:00 (or, after a fling, a later hour): the pinned header reads
                // the longer hour of the top row on one line
                dragUntil(list, () -> list.getFirstVisiblePosition() >= 3);
                // The pinned text is checked against whichever row is now first, which must be one
                // of the seven hour rows.
                assertEquals(hours[list.getFirstVisiblePosition()] + ":00", pinnedText.getText().toString());
                assertTrue(pinnedText.getLayout() != null && pinnedText.getLayout().getLineCount() == 1);
                assertTrue(pinnedText.getWidth() >= pinnedText.getLayout().getLineWidth(0));
            }
        }
        dragUntil(list, () -> list.getLastVisiblePosition() >= 7);
        // The last row holds the more button, shown with its down-arrow drawable on the right.
        TextView more = (TextView) list.getChildAt(7 - list.getFirstVisiblePosition()).findViewById(R.id.more_btn);
        assertEquals(activity.getString(R.string.tab_more), more.getText().toString());
        assertEquals(R.drawable.playback_more_down1, shadowOf(more.getCompoundDrawables()[2]).getCreatedFromResId());
        PlayTestSupport.tap(more);
        // Tapping more adds entries after the eighth, and the first added one is a card file.
        assertTrue(PlayTestSupport.waitFor(() -> list.getAdapter().getCount() > 8));
        assertFalse(((CloudFileEx) list.getAdapter().getItem(8)).firstFile.isCloud());
    }

    /**
     * Searches the group depth first, in child order, and returns the first text view whose text
     * equals the given string, or null if none matches.
     */
    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
