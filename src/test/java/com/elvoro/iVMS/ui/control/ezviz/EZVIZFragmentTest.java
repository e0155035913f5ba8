package com.elvoro.iVMS.ui.control.ezviz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.business.ezviz.EZVIZAccountBusiness;
import com.elvoro.iVMS.business.interfaces.IEZVIZAccountBusiness;
import com.elvoro.iVMS.ui.control.main.RootActivity;
import com.videogo.restful.bean.req.LoginInfo;
import com.videogo.util.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.server.CloudServer;
import unnamed.CloudApi;
import unnamed.EzvizDeviceManager;

/**
 * The cloud-account tab of the main screen: sign in, the account's devices, sign out.
 */
@RunWith(RobolectricTestRunner.class)
public class EZVIZFragmentTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        IvmsFixture.reset();
        server = IvmsFixture.startCloud();
        server.addAccount("ezuser", "Passw0rd1", "+8613800000011", "ezuser@example.com");
    }

    @After
    public void tearDown() {
        IvmsFixture.stopCloud(server);
        IvmsFixture.reset();
    }

    /** The account owns a one-camera device. */
    private void ownDevice(String serial) throws Exception {
        server.addDevice(serial, "ABCDEF", "CS-C6", 1);
        CloudApi.getInstance().login(new LoginInfo("ezuser", MD5Util.md5("Passw0rd1"), "", ""));
        CloudApi.getInstance().addDevice(serial, "ABCDEF", 0, null, new ArrayList(), new ArrayList());
        CloudApi.getInstance().logout();
    }

    private static RootActivity openTab() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class,
                new Intent().putExtra("switch_to_fragment", 5)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    private static void signIn(final RootActivity root, String user, String password) throws Exception {
        ((TextView) root.findViewById(R.id.ce_ezviz_login_account)).setText(user);
        ((TextView) root.findViewById(R.id.ce_ezviz_login_pwd)).setText(password);
        root.findViewById(R.id.btn_ezviz_login_login).performClick();
        IvmsFixture.waitFor(() -> root.findViewById(R.id.ll_ezviz_login_wait_progress_bar).getVisibility() == View.GONE
                && EZVIZAccountBusiness.getInstance().getLoginStatus() != IEZVIZAccountBusiness.LoginStatus.EZVIZ_LOADING);
    }

    @Test
    public void signingInShowsTheAccountsDevices() throws Exception {
        ownDevice("C12345678");
        RootActivity root = openTab();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ezviz_login_layout).getVisibility());

        signIn(root, "ezuser", "Passw0rd1");

        assertEquals(IEZVIZAccountBusiness.LoginStatus.EZVIZ_LOGIN, EZVIZAccountBusiness.getInstance().getLoginStatus());
        assertEquals(View.GONE, root.findViewById(R.id.ezviz_login_layout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ezviz_device_list_layout).getVisibility());
        ListView list = (ListView) root.findViewById(R.id.lv_ezviz_devicelist_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("C12345678", EzvizDeviceManager.getInstance().getDevices().get(0).getSerialNumber());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheCloudsReason() throws Exception {
        RootActivity root = openTab();
        signIn(root, "ezuser", "Wrong0rd1");
        assertEquals(IEZVIZAccountBusiness.LoginStatus.EZVIZ_LOGOUT, EZVIZAccountBusiness.getInstance().getLoginStatus());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ezviz_login_layout).getVisibility());
        assertEquals(root.getString(R.string.kErrorApplicationPasswordWrong), ShadowToast.getTextOfLatestToast());
    }
}
