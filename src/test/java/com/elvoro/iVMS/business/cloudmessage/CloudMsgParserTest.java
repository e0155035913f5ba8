package com.elvoro.iVMS.business.cloudmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.CloudMessage;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import unnamed.LocalDeviceManager3;

/**
 * Turning a pushed alarm ("message" = type, "ext" = serial,time,channel,version) into an alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudMsgParserTest {

    private final TimeZone zone = TimeZone.getDefault();
    private LocalDevice device;

    @Before
    public void setUp() {
        IvmsFixture.reset();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        device = new LocalDevice("Shop", "admin", "pw", com.elvoro.iVMS.base.constant.DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN);
        device.host = "10.0.0.91";
        device.setSerialNumber("SN91");
        device.addChannel(new LocalChannel(-1, "Door", 1, 1, true));
        device.addChannel(new LocalChannel(-1, "Yard", 1, 3, true));
        device.dvrVersion = 1;
        LocalDeviceManager3.getInstance().addDevice(device);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        IvmsFixture.reset();
    }

    private static CloudMessage parse(String type, String ext) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().putExtra("message", type).putExtra("ext", ext);
        return CloudMsgParser.getInstance().parseMessage(context, intent);
    }

    @Test
    public void typesChannelsAndTimesAreRead() {
        Context context = RuntimeEnvironment.getApplication();
        CloudMessage motion = parse("VMD", "SN91,2024-05-01T10:20:30+08:00,3,V3.0");
        assertEquals(context.getString(R.string.kMotionDetectionAlarm), motion.messageType);
        assertEquals(0, motion.channelNo);
        assertEquals(3, motion.status);
        assertEquals("Yard", motion.picUrl);
        assertEquals("Shop", motion.deviceSerial);
        assertEquals("V3.0", motion.version);
        // 10:20:30 at UTC+8 is 02:20:30 UTC (to the second)
        assertEquals(1714530030L, motion.time / 1000);

        // channel 0 means the first camera; a western zone is added back
        CloudMessage loss = parse("videoloss", "SN91,2024-05-01T10:20:30-05:00,0,V3.0");
        assertEquals(1, loss.status);
        assertEquals(1714530030L + 13 * 3600L, loss.time / 1000);

        // an I/O alarm carries the camera in the high 16 bits and the alarm input in the low 8
        CloudMessage io = parse("IO", "SN91,2024-05-01T10:20:30Z," + ((3 << 16) | 2) + ",V3.0");
        assertEquals(1, io.channelNo);
        assertEquals(3, io.status);
        assertEquals(2, io.level);
    }

    @Test
    public void alarmsThatCannotBeShownAreDropped() {
        assertNull(parse("doorbell", "SN91,2024-05-01T10:20:30Z,1,V3.0"));
        assertNull(parse("VMD", "SN00,2024-05-01T10:20:30Z,1,V3.0"));
        assertNull(parse("VMD", "SN91,2024-05-01T10:20:30Z,9,V3.0"));
        assertNull(parse("VMD", ""));
        device.dvrVersion = 0;
        assertNull(parse("VMD", "SN91,2024-05-01T10:20:30Z,1,V3.0"));
    }
}
