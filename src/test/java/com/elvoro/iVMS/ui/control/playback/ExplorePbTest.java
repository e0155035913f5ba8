package com.elvoro.iVMS.ui.control.playback;

import android.content.Intent;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.ui.control.PlayTestSupport;
import com.elvoro.iVMS.ui.control.main.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayTestSupport.ValidSurfaceShadow.class)
public class ExplorePbTest {
    @Test
    public void start() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) { System.out.println("UNCAUGHT " + t.getName()); e.printStackTrace(System.out); }
        });
        LocalDevice device = PlayTestSupport.addRecorder("Shop", System.currentTimeMillis() - 86400000L);
        Intent i = new Intent();
        i.putExtra("switch_to_fragment", 1);
        org.robolectric.android.controller.ActivityController<RootActivity> c = Robolectric.buildActivity(RootActivity.class, i).setup();
        RootActivity a = c.get();
        PlaybackFragment f = (PlaybackFragment) a.getSupportFragmentManager().findFragmentById(R.id.root_content_frame);
        System.out.println("PB " + f + " windows " + f.windowController.getWindowList().size());
        f.getView().findViewById(R.id.playback_right_button).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        System.out.println("started " + started.intent + " " + started.requestCode);
        c.pause().stop();
        PlaybackChannelListActivity list = Robolectric.buildActivity(PlaybackChannelListActivity.class, started.intent).setup().get();
        System.out.println("groups " + list.groups.size() + " " + list.groups.get(0).getChannelCount());
        list.channelList.expandGroup(0);
        int flat = list.channelList.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, 0));
        list.channelList.performItemClick(new android.view.View(list), flat, 0);
        list.startButton.performClick();
        System.out.println("finished " + list.isFinishing() + " mem " + com.elvoro.iVMS.manager.memoryChannel.PlaybackMemoryChannelManager.getInstance().channels.size());
        shadowOf(a).receiveResult(started.intent, android.app.Activity.RESULT_OK, null);
        c.restart().resume();
        final com.elvoro.iVMS.ui.control.liveview.WindowStruct w = f.windowController.getWindowList().get(0);
        PlayTestSupport.waitFor(new java.util.concurrent.Callable<Boolean>() { public Boolean call() { return w.getStatus() == com.elvoro.iVMS.ui.control.liveview.WindowStruct.WindowStatusEnum.PLAYING; } });
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            StringBuilder b = new StringBuilder();
            for (StackTraceElement el : e.getValue()) { b.append("\n   ").append(el); }
            if ((b.toString().contains("unnamed") || b.toString().contains("iVMS") || b.toString().contains("netsdk") || b.toString().contains("PlayM4")) && !b.toString().contains("ExplorePbTest")) System.out.println("THREAD " + e.getKey().getName() + b);
        }
        System.out.println("status " + w.getStatus() + " text " + w.container.getWindowInfoText().getText() + " segs " + (w.channel == null ? -1 : w.channel.copyRecordSegments().size()));
    }
}
