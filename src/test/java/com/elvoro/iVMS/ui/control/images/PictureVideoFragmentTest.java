/*
 * Tests the pictures-and-videos tab of the root activity, the picture viewer and the local video
 * player under Robolectric, using real files. setUp writes two small JPEG pictures and a video
 * built from SyntheticStream frames, and tearDown deletes them. openTab waits until the tab has
 * listed both day groups. tap scrolls a group into view and taps one thumbnail as a finger would.
 * openViewer builds the viewer from the intent that tap started. The tests that play video install
 * the ShownSurfaceView shadow so the player gets a usable surface.
 */
package com.elvoro.iVMS.ui.control.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.LocalFileUtil;
import com.elvoro.iVMS.ui.control.main.RootActivity;
import com.hikvision.hikconnect.realplay.PlayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.media.SyntheticStream;

/**
 * The pictures and videos tab, the picture viewer and the video player.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureVideoFragmentTest {

    /**
     * The older picture's name carries an earlier day than the newer picture and the video, which
     * share a day, so the tab shows exactly two day groups.
     */
    private File older;
    private File newer;
    private File video;

    @Before
    public void setUp() throws Exception {
        IvmsFixture.reset();
        older = picture("Door_1_20240501102030123");
        newer = picture("Yard_2_20240502080000000");
        // The video's name puts it on the newer picture's day but later in the day, so it sorts
        // first among all three files.
        video = new File(LocalFileUtil.getVideoDirectory(), "Door_1_20240502090000000.mp4");
        FileOutputStream out = new FileOutputStream(video);
        // Twenty frames with timestamps 100 ms apart make about two seconds of video. That is
        // short enough for the play-to-end test to finish quickly.
        out.write(SyntheticStream.header(640, 360, 10));
        for (int i = 0; i < 20; i++) {
            out.write(SyntheticStream.frame(i, 1714640400000L + i * 100L));
        }
        out.close();
    }

    @After
    public void tearDown() {
        older.delete();
        newer.delete();
        video.delete();
        IvmsFixture.reset();
    }

    /**
     * Writes a blank 64 by 36 bitmap as a JPEG at quality 90 into the picture directory. Only the
     * name, which sets the day and order, and a decodable image matter.
     */
    private static File picture(String name) throws Exception {
        File file = new File(LocalFileUtil.getPictureDirectory(), name + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private static RootActivity openTab() throws Exception {
        final RootActivity root = Robolectric.buildActivity(RootActivity.class,
                new Intent().putExtra("switch_to_fragment", 4)).setup().get();
        final ExpandableListView list = (ExpandableListView) root.findViewById(R.id.images_listview);
        // The list fills in the background, so the test waits until both day groups are present
        // before touching it.
        IvmsFixture.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        // Idling the main looper lets the list lay out its group and child views, so tap can find
        // the grids.
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    /** A finger taps a thumbnail of a day group. */
    private static void tap(RootActivity root, int group, int position) {
        ExpandableListView list = (ExpandableListView) root.findViewById(R.id.images_listview);
        // the finger scrolls the day's thumbnails into view first
        list.setSelectedChild(group, 0, true);
        shadowOf(Looper.getMainLooper()).idle();
        // A day's thumbnails sit in the grid of the group's child 0. Its flat position minus the
        // first visible position gives its index among the list's laid-out children.
        GridView grid = (GridView) list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0))
                - list.getFirstVisiblePosition()).findViewById(R.id.images_listview_image_gridview);
        View cell = grid.getChildAt(position);
        // The cell must be laid out square and wider than 40 pixels, so the tap lands on a real
        // thumbnail and not on an empty or collapsed view.
        assertTrue(cell.getWidth() > 40 && cell.getWidth() == cell.getHeight());
        PlayTestSupport.tap(cell);
        // Waiting just past the pressed-state duration lets the click that the view posts after
        // the touch run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 1));
    }

    private ImagesViewActivity openViewer(int group, int position) throws Exception {
        RootActivity root = openTab();
        tap(root, group, position);
        // The viewer is built from the intent the root activity started, with its extras, as the
        // system would launch it.
        return Robolectric.buildActivity(ImagesViewActivity.class, shadowOf(root).getNextStartedActivity()).setup().get();
    }

    @Test
    public void picturesAreListedByDayAndATapOpensTheViewer() throws Exception {
        RootActivity root = openTab();
        ExpandableListView list = (ExpandableListView) root.findViewById(R.id.images_listview);
        TextView day = (TextView) list.getExpandableListAdapter().getGroupView(0, true, null, list)
                .findViewById(R.id.images_date_textview);
        // Group 0 must be the newer day, so the newest day is listed first.
        assertTrue(day.getText().toString(), day.getText().toString().contains("2024-05-02"));

        // the newest day first, newest first within it: video 09:00, picture 08:00, then May 1
        tap(root, 1, 0);
        // Group 1, position 0 is the older picture. The newer day's video and picture come first,
        // so it is index 2 of the three files.
        Intent viewer = shadowOf(root).getNextStartedActivity();
        assertEquals(ImagesViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("current_image_index", -1));
    }

    @Test
    @Config(shadows = ShownSurfaceView.class)
    public void aVideoInTheViewerPlaysFromTheButtonOnItsPicture() throws Exception {
        // Group 0, position 0 is the video, the newest file.
        ImagesViewActivity viewer = openViewer(0, 0);
        View play = viewer.findViewById(R.id.images_view_play_btn);
        View picture = viewer.findViewById(R.id.image_preview_video_bg);
        // The play button must lie inside the video's picture, strictly between its top and
        // bottom.
        assertTrue(play.getTop() > picture.getTop() && play.getBottom() < picture.getBottom());
        int[] at = new int[2];
        play.getLocationInWindow(at);
        // Down and up at the button's centre are dispatched through the decor view, so the touch
        // goes through the same hit testing a finger's would.
        touch(viewer, MotionEvent.ACTION_DOWN, at[0] + play.getWidth() / 2f, at[1] + play.getHeight() / 2f);
        touch(viewer, MotionEvent.ACTION_UP, at[0] + play.getWidth() / 2f, at[1] + play.getHeight() / 2f);
        Intent player = shadowOf(viewer).getNextStartedActivity();
        assertEquals(LocalPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(video.getPath(), player.getStringExtra("file_path"));
        LocalPlayActivity playing = Robolectric.buildActivity(LocalPlayActivity.class, player).setup().get();
        // An invisible start button means the player began playing as soon as it opened.
        assertEquals(View.INVISIBLE, playing.findViewById(R.id.localplay_startplaybtn).getVisibility());
    }

    private static void touch(ImagesViewActivity viewer, int action, float x, float y) {
        // Builds the event with down time and event time 0 and no meta state. It is recycled after
        // dispatch, and the looper is idled so posted clicks and page changes run before the next
        // step.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        viewer.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSwipeTurnsTheViewersPage() throws Exception {
        ImagesViewActivity viewer = openViewer(0, 0);
        View pager = viewer.findViewById(R.id.images_viewpager);
        float y = pager.getHeight() / 4f;
        touch(viewer, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y);
        // The finger moves from 90% of the width to 10% in steps of a tenth, a right-to-left
        // swipe. Starting on index 0, the viewer should then show the second of three files, 2/3.
        for (int i = 8; i >= 1; i--) {
            touch(viewer, MotionEvent.ACTION_MOVE, pager.getWidth() * i / 10f, y);
        }
        touch(viewer, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y);
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.image_view_title)).getText().toString());
        // The page's image is loaded in the background, so the test waits for a drawable before
        // checking that the view has a size.
        ImageViewTouch photo = viewer.pagerAdapter.getTouchView(1);
        IvmsFixture.waitFor(() -> photo.getDrawable() != null);
        assertTrue(photo.getWidth() > 0 && photo.getHeight() > 0);
    }

    @Test
    public void selectedPicturesAreDeleted() throws Exception {
        RootActivity root = openTab();
        // The title's right button puts the tab into selection mode. Tapping the older picture
        // then selects it, and the title appends the count (1).
        PlayTestSupport.tap(root.findViewById(R.id.image_right_button));
        tap(root, 1, 0);
        assertEquals(root.getString(R.string.kImageManage) + "(1)",
                ((TextView) root.findViewById(R.id.images_title_textview)).getText().toString());
        assertTrue(root.findViewById(R.id.images_manager_delete_btn).isEnabled());

        PlayTestSupport.tap(root.findViewById(R.id.images_manager_delete_btn));
        // The positive button confirms the deletion, and idling lets the tab reload its list.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(older.exists());
        assertTrue(newer.exists());
        ExpandableListView list = (ExpandableListView) root.findViewById(R.id.images_listview);
        // The older picture was the only file of its day, so deleting it leaves one day group
        // while the newer picture stays.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void theViewerPagesThroughAndDeletesThePictureShown() throws Exception {
        // Group 0, position 1 is the newer picture, shown as the second of three.
        ImagesViewActivity viewer = openViewer(0, 1);
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.image_view_title)).getText().toString());

        viewer.findViewById(R.id.image_view_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        assertFalse(newer.exists());
        // Three files become two, and the title reads 2/2, so the viewer stays on the second
        // position after the delete.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.image_view_title)).getText().toString());
    }

    /** A surface view whose holder gives a valid surface, as it does once it is on screen. */
    @Implements(SurfaceView.class)
    public static class ShownSurfaceView extends ShadowSurfaceView {
        /**
         * The holder is created once per shadowed view, so every getHolder call returns the same
         * object. The play code and any holder comparison see one instance.
         */
        private final SurfaceHolder holder = new FakeSurfaceHolder() {
            // The surface wraps a SurfaceTexture, so it exists without the view being on screen.
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    @Test
    @Config(shadows = ShownSurfaceView.class)
    public void aRecordedVideoPlaysToItsEndAndGoesBackToTheViewer() throws Exception {
        // The player is given its place among the files. The title shows 1/3, and when playing
        // ends the viewer it starts is given index 0.
        Intent intent = new Intent().putExtra("file_path", video.getAbsolutePath())
                .putExtra("current_index", 1).putExtra("all_count", 3);
        final LocalPlayActivity player = Robolectric.buildActivity(LocalPlayActivity.class, intent).setup().get();
        assertEquals("1/3", ((TextView) player.findViewById(R.id.localplay_navigationbar_title)).getText().toString());
        // playing: the start button gives way to the play times
        assertEquals(android.view.View.INVISIBLE, player.findViewById(R.id.localplay_startplaybtn).getVisibility());
        // The total time shows while playing, alongside the invisible start button.
        assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.localplay_total_time_textview).getVisibility());

        // the player shows the file's two seconds
        IvmsFixture.waitFor(player::isFinishing);
        // Once the player finishes after the file's two seconds, it has started the viewer again.
        Intent viewer = shadowOf(player).getNextStartedActivity();
        assertEquals(ImagesViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("current_image_index", -1));
    }

    private static String text(LocalPlayActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    @Config(shadows = ShownSurfaceView.class)
    public void aRecordedVideoShowsItsLengthSeeksAndSwitchesSound() throws Exception {
        // Overwrites the setUp video with 600 frames 100 ms apart, 60 seconds in all, so the total
        // time reads 00:01:00.
        FileOutputStream out = new FileOutputStream(video);
        out.write(SyntheticStream.header(640, 360, 10));
        for (int i = 0; i < 600; i++) {
            out.write(SyntheticStream.frame(i, 1714640400000L + i * 100L));
        }
        out.close();
        final LocalPlayActivity player = Robolectric.buildActivity(LocalPlayActivity.class,
                new Intent().putExtra("file_path", video.getAbsolutePath())).setup().get();
        assertEquals("00:01:00", text(player, R.id.localplay_total_time_textview));
        // The played time must reach one second first, so playback has really started before the
        // seek.
        IvmsFixture.waitFor(() -> text(player, R.id.localplay_played_time_textview).equals("00:00:01"));

        // the thumb dragged to 50 s: the minute would not have played that far in the wait
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.localplay_progress_seekbar);
        seekBar.setProgress(50);
        // setProgress alone does not seek. Calling onStopTrackingTouch, as lifting the thumb does,
        // makes the player jump to the chosen point.
        player.onStopTrackingTouch(seekBar);
        // A string comparison works here because both times are zero-padded in the same HH:MM:SS
        // layout.
        IvmsFixture.waitFor(() -> text(player, R.id.localplay_played_time_textview).compareTo("00:00:50") >= 0);

        View sound = player.findViewById(R.id.localplay_sound_btn);
        sound.performClick();
        // Each click flips the sound button's selected state: on after the first click, off after
        // the second.
        assertTrue(sound.isSelected());
        sound.performClick();
        assertFalse(sound.isSelected());
    }
}
