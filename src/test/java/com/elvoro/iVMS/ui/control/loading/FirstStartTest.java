/*
 * Walks the first-launch path through real activities under Robolectric: the loading screen starts
 * the feature guide, and skipping the guide clears the first-launch flag and starts the country
 * screen. Choosing a country stores it, starts the root screen and lets the online sync run. Each
 * activity is built from the Intent the previous one started, read from that activity's shadow, so
 * the tests never depend on real navigation. The Reset rule restores shared application and
 * preference state before each test, so firstLaunch is set again at the start of every test.
 */
package com.elvoro.iVMS.ui.control.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.ui.control.loading.country.SelectCountryActivity;
import com.elvoro.iVMS.ui.control.main.RootActivity;
import com.hikvision.hikconnect.realplay.PlayTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

/**
 * The local app's first start: the guide, then the choice of country, then the device list.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Rule
    public final IvmsFixture.Reset reset = new IvmsFixture.Reset();

    @Test
    public void theGuideLeadsToTheCountryChoice() {
        // Precondition: the loading screen only goes to the guide while this flag is set, which
        // holds only on freshly reset state.
        assertTrue(CustomApplication.getInstance().configComponent.firstLaunch);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The shadow records started intents instead of launching them, so the guide is built by
        // hand from this intent below.
        Intent guide = shadowOf(loading).getNextStartedActivity();
        assertEquals(NewFeatureActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(loading.isFinishing());

        NewFeatureActivity feature = Robolectric.buildActivity(NewFeatureActivity.class, guide).setup().get();
        // Runs the work the guide posted while it was being set up, so its views are ready before
        // the skip button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        feature.findViewById(R.id.newfeature_skip_button).performClick();

        // Skipping clears the flag as well as navigating, so a later start would go past the
        // guide.
        assertFalse(CustomApplication.getInstance().configComponent.firstLaunch);
        Intent country = shadowOf(feature).getNextStartedActivity();
        assertEquals(SelectCountryActivity.class.getName(), country.getComponent().getClassName());
        assertTrue(feature.isFinishing());
    }

    @Test
    public void aChosenCountryIsKeptTheSyncRunsAndTheDeviceListOpens() throws Exception {
        final SelectCountryActivity select = Robolectric.buildActivity(SelectCountryActivity.class).setup().get();
        // The country popup comes from posted work, so the looper must idle before the popup can
        // be fetched.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Cancel hides the popup; the select button must then show the same popup instance again.
        PlayTestSupport.tap(popup.getContentView().findViewById(R.id.country_cancel));
        assertFalse(popup.isShowing());
        PlayTestSupport.tap(select.findViewById(R.id.select_country_btn));
        assertTrue(popup.isShowing());
        ExpandableListView list = (ExpandableListView) popup.getContentView().findViewById(R.id.country_expandablelistview);
        // The first click expands group 0, because children of a collapsed group have no flat
        // position; packed positions are turned into the flat positions performItemClick expects.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);

        // Picking a country raises a confirmation dialog, and only its positive button commits the
        // choice.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The screen finishes asynchronously after the confirmation, so the test polls before
        // checking the store and the started intent.
        IvmsFixture.waitFor(select::isFinishing);

        // Only checks that some positive country value was saved, not which one.
        assertTrue(AppPreference.getInstance().getCountryValue() > 0);
        Intent main = shadowOf(select).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), main.getComponent().getClassName());
        // Extra value 2 is the same one RootActivityTest uses to open the device list.
        assertEquals(2, main.getIntExtra("switch_to_fragment", -1));
        // the online sync started with the main screen marks its first run done
        IvmsFixture.waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("system_config", 0)
                .getBoolean("corrent_alarm_set_about_hik_online", false));
    }
}
