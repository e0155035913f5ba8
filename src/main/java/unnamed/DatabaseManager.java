/*
 * Wraps one writable SQLite database behind an AppDatabase singleton and hands each table's reads
 * and writes to a dedicated DAO. getInstance creates the shared object. initDatabase must run
 * before any table method, because it opens the database through DatabaseOpenHelper and builds all
 * six DAOs over that one handle. Device inserts return the new row id and then stamp it onto the
 * child channel rows, and favorite inserts do the same for favorite items. Deleting a device or a
 * favorite also removes the child rows that carry its id.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elvoro.iVMS.database.bean.DBEZVIZDevice;
import com.elvoro.iVMS.database.bean.DBFavorite;
import com.elvoro.iVMS.database.bean.DBFavoriteItem;
import com.elvoro.iVMS.database.bean.DBLocalChannel;
import com.elvoro.iVMS.database.bean.DBLocalDevice;
import com.elvoro.iVMS.database.bean.DBMemoryChannel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * DataBaseManager
 */
public final class DatabaseManager implements AppDatabase {

    /**
     * One shared instance. Every table method is synchronized on it except
     * deleteMemoryChannel and updateMemoryChannel.
     */
    private static AppDatabase instance = null;
    /**
     * Set only by the first initDatabase call; later calls leave it unchanged.
     */
    private Context context;

    /**
     * Opened once in initDatabase; its writable database is the single handle every DAO field
     * below is built on.
     */
    private DatabaseOpenHelper deviceHelper;

    /**
     * Each DAO stays null until initDatabase runs, so a table method called earlier throws a
     * NullPointerException, except the few methods that check initialized first.
     */
    private LocalDeviceDao localDeviceDao;
    private LocalChannelDao localChannelDao;
    private FavoriteDao favoriteDao;
    private FavoriteItemDao favoriteItemDao;
    private MemoryChannelDao memoryChannelDao;
    private EzvizDeviceDao ezvizDeviceDao;

    /**
     * Becomes true once initDatabase has opened the database; deleteLocalDevice, deleteEzvizDevice
     * and clearEzvizDevices return false while it is still false.
     */
    private boolean initialized = false;

    private DatabaseManager() {

    }

    /**
     * Synchronized so two threads calling it at the same moment cannot create two instances.
     */
    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }

        return instance;
    }

    /**
     * Runs its body only on the first call; a later call, even with a different Context, keeps the
     * existing helper and DAOs and still returns true. getWritableDatabase creates or upgrades the
     * file through onCreate or onUpgrade before any DAO is built.
     */
    @Override
    public synchronized boolean initDatabase(Context mgr) {
        if (!initialized) {
            this.context = mgr;
            deviceHelper = new DatabaseOpenHelper(this.context);
            SQLiteDatabase database = deviceHelper.getWritableDatabase();
            // 库初始化成功
            initialized = true;
            // 初始化各个表的访问对象
            localDeviceDao = new LocalDeviceDao(database);
            localChannelDao = new LocalChannelDao(database);
            favoriteDao = new FavoriteDao(database);
            favoriteItemDao = new FavoriteItemDao(database);
            memoryChannelDao = new MemoryChannelDao(database);
            ezvizDeviceDao = new EzvizDeviceDao(database);
        }

        return true;
    }

    /**
     * Returns the new device row id, or -1 when the device is null or its insert fails; in either
     * case no channels are written. On success every channel first gets that id as deviceId, then
     * channels are saved in order until one save fails, and the device id is still returned. For
     * example, with three channels whose second save fails, only the first is stored and the third
     * is never tried. channels must be non-null whenever the device is.
     */
    @Override
    public synchronized long insertLocalDevice(DBLocalDevice dbLocalDevice, ArrayList<DBLocalChannel> channels) {
        long addDeviceNo = -1;
        // 如果设备信息为空，则直接返回
        if (null != dbLocalDevice) {
            addDeviceNo = localDeviceDao.insert(dbLocalDevice);
            if (-1 != addDeviceNo) {
                for (DBLocalChannel channel : channels) {
                    channel.deviceId = addDeviceNo;
                }
                // 逐个保存通道，遇到失败即停止
                Iterator<DBLocalChannel> iterator = channels.iterator();
                // The loop body is empty: the save call inside the condition does the work, and a
                // false result ends the loop.
                while (iterator.hasNext() && localChannelDao.save(iterator.next())) {
                }
            }
        }
        return addDeviceNo;
    }

    /**
     * A null device returns -1 without a database call; otherwise the row id from EzvizDeviceDao
     * is passed back unchanged.
     */
    @Override
    public synchronized long insertEzvizDevice(DBEZVIZDevice deviceInfo) {
        long deviceNo = -1;
        if (null != deviceInfo) {
            deviceNo = ezvizDeviceDao.insert(deviceInfo);
        }
        return deviceNo;
    }

    /**
     * A null device returns false without touching the database; otherwise the DAO's save result
     * is returned as is.
     */
    @Override
    public synchronized boolean updateLocalDevice(DBLocalDevice device) {
        boolean result = false;
        if (null != device) {
            result = localDeviceDao.save(device);
        }

        return result;
    }

    @Override
    public synchronized boolean updateEzvizDevice(DBEZVIZDevice deviceInfo) {
        boolean isSuccess = false;
        if (null != deviceInfo) {
            isSuccess = ezvizDeviceDao.save(deviceInfo);
        }
        return isSuccess;
    }

    /**
     * Passes 2 to the DAO query, whereas the upgrade code in DatabaseOpenHelper passes 0 or 1 to
     * the same method.
     */
    @Override
    public synchronized ArrayList<DBLocalDevice> queryLocalDevices() {
        // 查询普通设备信息
        return localDeviceDao.query(2);
    }

    @Override
    public synchronized ArrayList<DBEZVIZDevice> queryEzvizDevices() {
        return ezvizDeviceDao.query(2);
    }

    /**
     * Channel rows are removed only after the device row delete succeeds. A failed channel delete
     * is tried once more, and that second result does not change the return value, so true means
     * the device row is gone even if its channels remain.
     */
    @Override
    public synchronized boolean deleteLocalDevice(long deviceNo) {
        boolean isSuccess = false;
        if (initialized && localDeviceDao.delete(deviceNo)) {
            if (!localChannelDao.deleteByDevice(deviceNo)) {
                localChannelDao.deleteByDevice(deviceNo);
            }

            isSuccess = true;
        }

        return isSuccess;
    }

    @Override
    public synchronized boolean deleteEzvizDevice(String strDeviceAddr) {
        boolean isSuccess = false;
        if (initialized) {
            isSuccess = ezvizDeviceDao.delete(strDeviceAddr);
        }

        return isSuccess;
    }

    /**
     * Removes every row through EzvizDeviceDao.deleteAll, and returns false before initDatabase
     * has run.
     */
    @Override
    public synchronized boolean clearEzvizDevices() {
        boolean isSuccess = false;
        if (initialized) {
            isSuccess = ezvizDeviceDao.deleteAll();
        }

        return isSuccess;
    }

    /**
     * Channels with a negative deviceId, such as the -1 returned by a failed device insert, are
     * rejected with false.
     */
    @Override
    public synchronized boolean saveLocalChannel(DBLocalChannel dbDvrChannelInfo) {
        boolean result = false;
        if (null != dbDvrChannelInfo) {
            if (dbDvrChannelInfo.deviceId >= 0) {
                result = localChannelDao.save(dbDvrChannelInfo);
            }
        }

        return result;

    }

    @Override
    public synchronized boolean updateLocalChannel(DBLocalChannel dbDvrChannelInfo) {
        boolean result = false;
        if (null != dbDvrChannelInfo) {
            result = localChannelDao.update(dbDvrChannelInfo);
        }

        return result;
    }

    @Override
    public synchronized ArrayList<DBLocalChannel> queryLocalChannels(long deviceNo) {
        return localChannelDao.queryByDevice(deviceNo);
    }

    /**
     * Returns the new favorite id, or -1 when the item list is empty or the favorite insert fails;
     * an empty list means the favorite itself is not stored. Each item gets the new id as
     * favoriteId before insertion. The item inserts' results are ignored, so a favorite can end up
     * stored with fewer items than were given. favItems must not be null.
     */
    @Override
    public synchronized long insertFavorite(DBFavorite favInfo, ArrayList<DBFavoriteItem> favItems) {
        long result = -1;

        if (favItems.size() > 0) {
            // 插入到大条目中，可以取出收藏夹的ID
            long nRet = favoriteDao.insert(favInfo);
            if (-1 != nRet) {
                for (DBFavoriteItem item : favItems) {
                    item.favoriteId = nRet;
                }

                if (favItems.size() >= 0) {
                    for (DBFavoriteItem item : favItems) {
                        favoriteItemDao.insert(item);
                    }
                }
                result = nRet;
            }
        }

        return result;
    }

    @Override
    public synchronized ArrayList<DBFavorite> queryFavorites() {
        return favoriteDao.queryAll();
    }

    /**
     * The && short-circuits: items are deleted only when the favorite row delete returns true, and
     * the result is true only when both steps succeed.
     */
    @Override
    public synchronized boolean deleteFavorite(long nReg) {
        return favoriteDao.delete(nReg) && favoriteItemDao.deleteByFavorite(nReg);
    }

    @Override
    public synchronized boolean deleteFavoriteItemsByChannel(long nSel) {
        return favoriteItemDao.deleteByChannel(nSel);
    }

    @Override
    public synchronized boolean deleteDeviceFavoriteItems(String strDeviceAddr) {
        return favoriteItemDao.deleteByDevice(strDeviceAddr);
    }

    @Override
    public synchronized boolean deleteNetworkFavoriteItems() {
        return favoriteItemDao.deleteNetworkItems();
    }

    @Override
    public synchronized ArrayList<DBFavoriteItem> queryFavoriteItems(long favId) {
        return favoriteItemDao.queryByFavorite(favId);
    }

    @Override
    public boolean deleteMemoryChannel(long id) {
        return memoryChannelDao.delete(id);
    }

    @Override
    public boolean updateMemoryChannel(DBMemoryChannel dbMemoryChannel) {
        return memoryChannelDao.update(dbMemoryChannel);
    }

    @Override
    public synchronized boolean deleteMemoryChannelsByDevice(long deviceId) {
        return memoryChannelDao.deleteByDevice(deviceId);
    }

    @Override
    public synchronized boolean deleteMemoryChannelsBySerial(String localSerial) {
        return memoryChannelDao.deleteBySerial(localSerial);
    }

    /**
     * Returns the DAO's insert result directly, with no null check on the argument at this level.
     */
    @Override
    public synchronized long insertMemoryChannel(DBMemoryChannel dbMemoryChannel) {
        return memoryChannelDao.insert(dbMemoryChannel);
    }

    @Override
    public synchronized boolean clearMemoryChannels() {
        return memoryChannelDao.deleteAll();
    }

    @Override
    public synchronized boolean deleteNetworkMemoryChannels() {
        return memoryChannelDao.deleteNetworkChannels();
    }

    @Override
    public synchronized ArrayList<DBMemoryChannel> queryMemoryChannels() {
        return memoryChannelDao.queryAll();
    }
}
