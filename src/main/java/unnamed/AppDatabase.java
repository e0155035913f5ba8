/*
 * Declares the persistence operations the in-memory managers reach through
 * DatabaseManager.getInstance(): inserting, updating, deleting and querying EZVIZ devices, local
 * devices and their channels, memory-list channels, and favorite groups with their items. The
 * managers mostly call these first and change their own lists only after the call reports success.
 * Boolean results are read as success or failure, and long results from inserts are read as new
 * row ids.
 */
package unnamed;

import android.content.Context;

import com.elvoro.iVMS.database.bean.DBEZVIZDevice;
import com.elvoro.iVMS.database.bean.DBFavorite;
import com.elvoro.iVMS.database.bean.DBFavoriteItem;
import com.elvoro.iVMS.database.bean.DBLocalChannel;
import com.elvoro.iVMS.database.bean.DBLocalDevice;
import com.elvoro.iVMS.database.bean.DBMemoryChannel;

import java.util.ArrayList;

public interface AppDatabase {
    boolean deleteEzvizDevice(String serial);

    boolean clearEzvizDevices();

    /**
     * EzvizDeviceManager.addDevice reads -1 as a failed insert, and otherwise stores the value as
     * the device id.
     */
    long insertEzvizDevice(DBEZVIZDevice dbEZVIZDevice);

    boolean updateEzvizDevice(DBEZVIZDevice dbEZVIZDevice);

    ArrayList<DBEZVIZDevice> queryEzvizDevices();

    boolean deleteLocalDevice(long deviceId);

    boolean deleteMemoryChannelsBySerial(String serial);

    boolean clearMemoryChannels();

    long insertLocalDevice(DBLocalDevice dbLocalDevice, ArrayList<DBLocalChannel> channels);

    boolean updateLocalDevice(DBLocalDevice dbLocalDevice);

    ArrayList<DBLocalDevice> queryLocalDevices();

    boolean deleteMemoryChannel(long deviceId);

    boolean updateLocalChannel(DBLocalChannel dbLocalChannel);

    long insertMemoryChannel(DBMemoryChannel dbMemoryChannel);

    boolean updateMemoryChannel(DBMemoryChannel dbMemoryChannel);

    ArrayList<DBLocalChannel> queryLocalChannels(long deviceId);

    ArrayList<DBMemoryChannel> queryMemoryChannels();

    boolean deleteMemoryChannelsByDevice(long channelId);

    boolean deleteNetworkMemoryChannels();

    boolean saveLocalChannel(DBLocalChannel dbLocalChannel);

    boolean initDatabase(Context context);

    boolean deleteFavorite(long favoriteId);

    boolean deleteNetworkFavoriteItems();

    boolean deleteFavoriteItemsByChannel(long channelId);

    boolean deleteDeviceFavoriteItems(String serial);

    /**
     * FavoriteManager.add reads any negative return as failure, and otherwise assigns the value as
     * the id of the group and of each of its items.
     */
    long insertFavorite(DBFavorite dbFavorite, ArrayList<DBFavoriteItem> dbFavoriteItems);

    ArrayList<DBFavorite> queryFavorites();

    ArrayList<DBFavoriteItem> queryFavoriteItems(long favoriteId);
}
