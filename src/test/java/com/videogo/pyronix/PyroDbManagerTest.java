/*
 * Checks that stored panel messages are kept per signed-in user and capped at the newest 100.
 * store switches AppConfig's user name and then saves consecutively numbered messages through
 * SaveMessagesTask, calling it directly on the test thread. queryMessages reads back only the
 * current user's messages, newest first. setUp and tearDown restore the user name, because
 * AppConfig is a shared singleton.
 */
package com.videogo.pyronix;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.videogo.pyronix.bean.PyroMsgInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class PyroDbManagerTest {
    private String oldUser;

    @Before
    public void setUp() {
        oldUser = AppConfig.getInstance().userName;
    }

    @After
    public void tearDown() {
        AppConfig.getInstance().setUserName(oldUser);
    }

    /**
     * Ids run from m<from> upward: from 103 with count 2 gives m103 and m104, all for the same
     * panel.
     */
    private static void store(Context context, String user, int from, int count) {
        AppConfig.getInstance().setUserName(user);
        List<PyroMsgInfo> list = new ArrayList<PyroMsgInfo>();
        for (int i = from; i < from + count; i++) {
            PyroMsgInfo m = new PyroMsgInfo();
            m.messageId = "m" + i;
            m.panelId = "P3000001";
            m.eventInfo = "Alarm " + i;
            list.add(m);
        }
        // Calling call directly runs the save synchronously, so the query right after it sees the
        // rows.
        new PyroDbManager.SaveMessagesTask(PyroDbManager.getInstance(), list, context).call(null);
    }

    @Test
    public void onlyTheNewest100MessagesOfTheSignedInUserAreKept() {
        Context context = RuntimeEnvironment.getApplication();
        store(context, "homeowner", 0, 103);
        // The neighbour's two messages are saved after the homeowner's 103.
        store(context, "neighbour", 103, 2);
        AppConfig.getInstance().setUserName("homeowner");
        List<PyroMsgInfo> list = PyroDbManager.getInstance().queryMessages(context);
        assertEquals(100, list.size());
        assertEquals("m102", list.get(0).messageId);
        // Newest first, m102 down to m3, so the three oldest, m0 to m2, were dropped.
        assertEquals("m3", list.get(99).messageId);
        // A second query returns the same count, so reading does not trim any further.
        assertEquals(100, PyroDbManager.getInstance().queryMessages(context).size());
        AppConfig.getInstance().setUserName("neighbour");
        // The homeowner's cap leaves the neighbour's messages untouched.
        assertEquals(2, PyroDbManager.getInstance().queryMessages(context).size());
    }

    @Test
    public void trimmingTheSignedInUsersMessagesKeepsAnotherUsersOlderMessages() {
        Context context = RuntimeEnvironment.getApplication();
        store(context, "neighbour", 0, 3);
        // 102 for the homeowner, saved after the neighbour's 3, is two over the cap, so only the
        // homeowner's two oldest should go.
        store(context, "homeowner", 3, 102);
        AppConfig.getInstance().setUserName("homeowner");
        assertEquals(100, PyroDbManager.getInstance().queryMessages(context).size());
        AppConfig.getInstance().setUserName("neighbour");
        List<PyroMsgInfo> list = PyroDbManager.getInstance().queryMessages(context);
        assertEquals(3, list.size());
        assertEquals("m2", list.get(0).messageId);
        // All three of the neighbour's older messages remain, newest first, from m2 to m0.
        assertEquals("m0", list.get(2).messageId);
    }
}
