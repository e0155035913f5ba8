/*
 * Exercises the device manager, the channel rows, the live-view channel store and the favourite
 * groups through their singletons, and reads AppErrorManager's last error after each refused call.
 * The Reset rule from IvmsFixture is applied to every test. The tests treat a call to
 * IvmsFixture.reset() in the middle of a test as an app restart, so values read afterwards must
 * come back from storage.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.database.bean.DBLocalChannel;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.MemoryChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertStreamPara;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The local store: device rules, what survives a restart, live-view channels and favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    @Rule
    public final IvmsFixture.Reset reset = new IvmsFixture.Reset();

    /**
     * Gives every device the same credentials (admin/pw), IP/domain mode and port 8000, so tests
     * differ only in name and host; the restart test checks that these fixed values come back.
     */
    private static LocalDevice device(String name, String host) {
        LocalDevice device = new LocalDevice(name, "admin", "pw", DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN);
        device.host = host;
        device.port = 8000;
        return device;
    }

    /**
     * Copies the channels into the ArrayList that the store's addAll takes.
     */
    private static ArrayList<MemoryChannel> live(MemoryChannel... channels) {
        ArrayList<MemoryChannel> list = new ArrayList<MemoryChannel>();
        for (MemoryChannel channel : channels) {
            list.add(channel);
        }
        return list;
    }

    @Test
    public void aNewDeviceMustHaveANameAnAddressAndNoTwin() {
        LocalDeviceManager2 devices = LocalDeviceManager3.getInstance();
        // An empty name is refused with 5108 and an empty host with 5109, each read from
        // AppErrorManager right after the refusal.
        assertFalse(devices.addDevice(device("", "10.0.0.51")));
        assertEquals(5108, AppErrorManager.getInstance().getLastError());
        assertFalse(devices.addDevice(device("Shop", "")));
        assertEquals(5109, AppErrorManager.getInstance().getLastError());

        // Once Shop at .51 exists, another device named Shop is refused with 5100, and one at the
        // same host and port (8000 for both) is refused with 5101.
        assertTrue(devices.addDevice(device("Shop", "10.0.0.51")));
        assertFalse(devices.addDevice(device("Shop", "10.0.0.52")));
        assertEquals(5100, AppErrorManager.getInstance().getLastError());
        assertFalse(devices.addDevice(device("Office", "10.0.0.51")));
        assertEquals(5101, AppErrorManager.getInstance().getLastError());

        // a list (from a QR code) renames a clash instead and cuts names to 32 characters
        ArrayList<LocalDevice> scanned = new ArrayList<LocalDevice>();
        scanned.add(device("Shop", "10.0.0.53"));
        scanned.add(device("A name that is longer than thirty-two", "10.0.0.54"));
        // addDevices returns the devices as stored: the name clash becomes Shop(2) instead of a
        // refusal, and the 37-character name is cut to its first 32 characters.
        ArrayList<LocalDevice> added = devices.addDevices(scanned);
        assertEquals("Shop(2)", added.get(0).getName());
        assertEquals("A name that is longer than thirt", added.get(1).getName());
        // The count is three (Shop, Shop(2) and the cut name), so none of the refused adds left a
        // device behind.
        assertEquals(3, devices.getDeviceCount());
    }

    @Test
    public void devicesAndChannelsComeBackAfterARestart() {
        LocalDevice device = device("Shop", "10.0.0.55");
        device.setSerialNumber("SN55");
        // Door is built with true as the last argument and Yard with false, and the reload expects
        // exactly one enabled channel, so that flag is what the enabled count reads.
        LocalChannel shown = new LocalChannel(-1, "Door", 1, 1, true);
        shown.setQuality(2);
        shown.primaryConvertPara = new ConvertStreamPara(3, 1, 0);
        device.addChannel(shown);
        device.addChannel(new LocalChannel(-1, "Yard", 1, 2, false));
        assertTrue(LocalDeviceManager3.getInstance().addDevice(device));

        // After this restart the device is looked up by id again, and every field checked below
        // must come back from storage.
        IvmsFixture.reset();
        LocalDevice loaded = LocalDeviceManager3.getInstance().getDeviceById(device.getDeviceId());
        assertEquals("Shop", loaded.getName());
        assertEquals("10.0.0.55", loaded.host);
        assertEquals(8000, loaded.port);
        assertEquals("admin", loaded.getUserName());
        assertEquals("pw", loaded.getPassword());
        assertEquals("SN55", loaded.getSerialNumber());
        assertEquals(DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN, loaded.regMode);
        assertEquals(2, loaded.getChannelCount());
        assertEquals(1, loaded.getEnabledChannelCount());
        LocalChannel door = loaded.findChannel(1, 1);
        assertEquals("Door", door.channelName);
        assertEquals(2, door.getQuality());
        // The first ConvertStreamPara argument comes back as resolutionIndex 3.
        assertEquals(3, door.primaryConvertPara.resolutionIndex);
    }

    @Test
    public void aChannelWrittenAgainKeepsItsRow() {
        LocalDevice device = device("Shop", "10.0.0.56");
        device.addChannel(new LocalChannel(-1, "Door", 1, 1, true));
        LocalDeviceManager3.getInstance().addDevice(device);
        // This is the Door channel as the device holds it after addDevice, edited in place before
        // it is written again.
        LocalChannel door = device.findChannel(1, 1);
        door.channelName = "Front door";
        door.setQuality(0);
        assertTrue(LocalDeviceManager3.getInstance().updateChannel(door));

        // Reading the rows directly shows that updateChannel rewrote the existing row, with one
        // row carrying the new name and quality 0, not a second row.
        ArrayList<DBLocalChannel> rows = DatabaseManager.getInstance().queryLocalChannels(device.getDeviceId());
        assertEquals(1, rows.size());
        assertEquals("Front door", rows.get(0).channelName);
        assertEquals(0, rows.get(0).quality);
    }

    @Test
    public void aChannelTheDeviceStopsShowingLeavesLiveViewButAMutedOneStays() {
        LocalDevice device = device("Shop", "10.0.0.57");
        device.addChannel(new LocalChannel(-1, "Door", 1, 1, true));
        device.addChannel(new LocalChannel(-1, "Yard", 1, 2, true));
        LocalDeviceManager3.getInstance().addDevice(device);
        long id = device.getDeviceId();
        // The first MemoryChannel argument is the source type and the second the device id, as
        // later asserts read them; the fifth matches each channel's number, 1 for Door and 2 for
        // Yard.
        MemoryChannelManager.getInstance().addAll(live(new MemoryChannel(0, id, null, 1, 1, 0),
                new MemoryChannel(0, id, null, 1, 2, 1)));

        LocalChannel door = device.findChannel(1, 1);
        door.liveSoundEnabled = false;
        // Muting live sound and notifying leaves both channels in live view.
        LocalDeviceManager3.getInstance().updateChannelAndNotify(door);
        assertEquals(2, MemoryChannelManager.getInstance().getCount());

        LocalChannel yard = device.findChannel(1, 2);
        yard.showPreview = false;
        // Hiding Yard from preview and notifying removes its live-view entry, so only channel 1
        // (Door) is left.
        LocalDeviceManager3.getInstance().updateChannelAndNotify(yard);
        ArrayList<MemoryChannel> left = MemoryChannelManager.getInstance().getChannels();
        assertEquals(1, left.size());
        assertEquals(1, left.get(0).channelNo);
    }

    @Test
    public void liveViewChannelsAreStoredOnceAndCloudOnesGoWithTheCloudLogout() {
        MemoryChannelStore2 store = MemoryChannelManager.getInstance();
        // One local channel (source 0, device 7) and one cloud channel (source 1, serial C123, -1
        // in the fourth argument) go in together.
        assertTrue(store.addAll(live(new MemoryChannel(0, 7, null, 1, 1, 0),
                new MemoryChannel(1, 9, "C123", -1, 1, 1))));
        // This has the same source, device and channel numbers as the first entry and only its
        // last argument differs, yet it is still refused as a duplicate with 5607.
        assertFalse(store.add(new MemoryChannel(0, 7, null, 1, 1, 2)));
        assertEquals(5607, AppErrorManager.getInstance().getLastError());

        // removeNetworkChannels takes out the source-1 entry, and after the restart only the local
        // device-7 channel is read back.
        assertTrue(store.removeNetworkChannels());
        IvmsFixture.reset();
        ArrayList<MemoryChannel> kept = MemoryChannelManager.getInstance().getChannels();
        assertEquals(1, kept.size());
        assertEquals(0, kept.get(0).sourceType);
        assertEquals(7, kept.get(0).deviceId);
    }

    @Test
    public void deletingADeviceDropsItsFavouritesAndGroupsLeftEmpty() {
        LocalDevice shop = device("Shop", "10.0.0.58");
        LocalDevice office = device("Office", "10.0.0.59");
        LocalDeviceManager3.getInstance().addDevice(shop);
        LocalDeviceManager3.getInstance().addDevice(office);
        // Doors holds only Shop's channel (1,1), while All holds Shop (1,2) and Office (1,1), so
        // deleting Shop empties Doors but not All.
        FavoriteGroup doors = new FavoriteGroup("Doors");
        doors.addItem(new FavoriteItem(null, 0, shop.getDeviceId(), 1, 1));
        FavoriteGroup all = new FavoriteGroup("All");
        all.addItem(new FavoriteItem(null, 0, shop.getDeviceId(), 1, 2));
        all.addItem(new FavoriteItem(null, 0, office.getDeviceId(), 1, 1));
        assertTrue(FavoriteManager.getInstance().add(doors));
        assertTrue(FavoriteManager.getInstance().add(all));
        // A group name that is already in use is refused with 5107.
        assertFalse(FavoriteManager.getInstance().add(new FavoriteGroup("Doors")));
        assertEquals(5107, AppErrorManager.getInstance().getLastError());

        assertTrue(LocalDeviceManager3.getInstance().deleteDevice(shop.getDeviceId()));

        // After the restart, Doors is gone because its only item belonged to Shop, and All keeps
        // only the Office item.
        IvmsFixture.reset();
        ArrayList<FavoriteGroup> groups = FavoriteManager.getInstance().getRecords();
        assertEquals(1, groups.size());
        assertEquals("All", groups.get(0).name);
        assertEquals(1, groups.get(0).getItems().size());
        // The item's channelId field holds the device id that was passed as FavoriteItem's third
        // argument.
        assertEquals(office.getDeviceId(), groups.get(0).getItems().get(0).channelId);
    }
}
