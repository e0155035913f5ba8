/*
 * Defines the SQLite schema for the app's database file and carries stored data forward when the
 * schema version rises. SQLiteOpenHelper calls onCreate for a new file, which builds six tables
 * from the column-name constants. It calls onUpgrade when the stored version is below
 * DATABASE_VERSION. onUpgrade picks one migration by the stored version; each migration reads
 * existing rows through LocalDeviceDao or EzvizDeviceDao and writes them back. Afterwards it
 * passes any saved password in the system_config preferences to AppPreference. The column
 * constants are public so other classes can build queries with the same names.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.database.bean.DBEZVIZDevice;
import com.elvoro.iVMS.database.bean.DBLocalDevice;

import java.util.ArrayList;

/**
 * 数据库帮助类
 */
public final class DatabaseOpenHelper extends SQLiteOpenHelper {
    public final String tag = "DatabaseHelper";

    // 数据库名
    private static final String DATABASE_NAME    = "database.hik";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the file's stored version as
     * oldVersion, so each new version needs a matching case in onUpgrade's switch; each existing
     * case brings the file straight to this version in one step.
     */
    public static final  int    DATABASE_VERSION = 6;

    // 设备信息表
    public static final String TABLE_NAME_OF_DEVCARD     = "deviceinfo";
    /**
     * The same reserve column names repeat in every table group; nReserve1, for example, appears
     * in all six tables, so the constants of one group resolve to the same strings as another's.
     */
    public static final String DB_DEVICE_RESERVE_1       = "nReserve1";
    public static final String DB_DEVICE_RESERVE_2       = "nReserve2";
    public static final String DB_DEVICE_RESERVE_3       = "nReserve3";
    /**
     * nDeviceID is the autoincrement key here, and the same column name is the link back to this
     * table in channelinfo, selectedchannel and favoriteiteminfo; nothing in the schema enforces
     * that link.
     */
    public static final String DB_DEVCARD_DEVICE_NO      = "nDeviceID";
    public static final String DB_DEVICE_NAME            = "chDeviceName";
    public static final String DB_DEVICE_TYPE            = "nDeviceType";
    public static final String DB_DEVICE_SERIAL          = "chDeviceSerialNo";
    public static final String DB_REG_MODE               = "nRegMode";
    public static final String DB_DEVCARD_ADDR           = "chDeviceAddr";
    public static final String DB_DEVCARD_PORT           = "nDevicePort";
    public static final String DB_DEVCARD_LOGIN_NAME     = "chDeviceLoginName";
    public static final String DB_DEVCARD_LOGIN_PWD      = "chDeviceLoginPwd";
    public static final String DB_DEVICE_CHANNEL_COUNT   = "nChannelNum";
    public static final String DB_DEVICE_CHANNEL_START   = "nStartChan";
    public static final String DB_DEVICE_IP_CHANNEL_NUM  = "nIPChannelNum";
    public static final String DB_DEVICE_IP_CHANNEL_START  = "nStartIPChan";
    public static final String DB_DEVICE_ZERO_CHANNEL_NUM  = "nZeroChannelNum";
    public static final String DB_DEVICE_ZERO_CHANNEL_START= "nStartZeroChannelNo";
    public static final String DB_DEVICE_DDNS_ADDR       = "chDDNSAddress";
    /**
     * Declared NOT NULL in createDeviceTable, as is the device name, so an insert missing either
     * value fails.
     */
    public static final String DB_DEVICE_MARKER          = "chDDNSMarker";
    public static final String DB_DEVICE_DDNS_PORT       = "nDDNSPort";
    public static final String DB_DEVICE_ALARM_FLAG      = "nAlarmRcvFlag";
    public static final String DB_DEVICE_MSG_PUSH_FLAG   = "nMsgPushFlag";
    public static final String DB_DEVICE_DOMAIN_NO       = "nDomainID";

    // 通道信息表
    public static final String TABLE_NAME_OF_CHANNEL     = "channelinfo";
    public static final String DB_CHANNEL_TABLE_RESERVE1 = "nReserve1";
    public static final String DB_CHANNEL_TABLE_RESERVE2 = "nReserve2";
    /**
     * Holds the owning deviceinfo id; DatabaseManager.insertLocalDevice fills it from the new
     * device row id before saving channels.
     */
    public static final String DB_CHANNEL_ID             = "nDeviceID";
    public static final String DB_CHANNEL_NUMBER         = "nChannelNo";
    public static final String DB_CHANNEL_NAME           = "chChannelName";
    public static final String DB_CHANNEL_TYPE           = "nChannelType";
    public static final String DB_CHANNEL_ENABLE         = "nEnable";
    public static final String DB_CHANNEL_NAME_UPDATE    = "nUpdateName";

    // 已选通道表
    public static final String TABLE_NAME_OF_ROTATION    = "selectedchannel";
    /**
     * Own autoincrement key, since a selected-channel row has no other unique column.
     */
    public static final String SELECTED_ID               = "nSelectedID";
    public static final String DB_ROTATION_TABLE_RESERVE1= "nReserve1";
    public static final String DB_ROTATION_TABLE_RESERVE2= "nReserve2";
    public static final String DB_ROTATION_DEVICE_ID     = "nDeviceID";
    public static final String DB_ROTATION_CHANNEL_TYPE  = "nChannelType";
    public static final String DB_ROTATION_CHANNEL_NUMBER= "nChannelNo";

    // 收藏夹表
    public static final String TABLE_NAME_OF_FAVORITE    = "favoriteinfo";
    /**
     * Autoincrement key of favoriteinfo; favoriteiteminfo uses the same column name, without any
     * key, to point at its favorite.
     */
    public static final String DB_ID_FAVORITE            = "nFavoriteID";
    public static final String DB_FAVORITE_NAME          = "chFavoriteName";
    public static final String DB_FAVORITE_TABLE_RESERVE1= "nReserve1";
    public static final String DB_FAVORITE_TABLE_RESERVE2= "nReserve2";

    // 收藏夹条目表
    public static final String TABLE_NAME_OF_FAVORITE_ITEM = "favoriteiteminfo";
    public static final String DB_FAVORITE_ITEM_TABLE_RESERVE1 = "nReserve1";
    public static final String DB_FAVORITE_ITEM_TABLE_RESERVE2 = "nReserve2";
    public static final String DB_FAVORITE_ITEM_ID              = "nFavoriteID";
    public static final String DB_FAVORITE_ITEM_DEVICE_ID      = "nDeviceID";
    public static final String DB_FAVORITE_ITEM_CHANNEL_TYPE  = "nChannelType";
    public static final String DB_FAVORITE_ITEM_CHANNEL_NUMBER = "nChannelNo";
    public static final String DB_FAVORITE_ITEM_STREAM_TYPE    = "nStreamType";

    // 萤石云视讯表
    public static final String TABLE_NAME_OF_SHIPIN7 = "shipin7_deviceinfo";
    /**
     * Own autoincrement key; this table shares the nDeviceID name with deviceinfo, but the two
     * tables number their rows separately.
     */
    public static final String DB_SHIPIN7_DEVCARD_DEVICE_NO = "nDeviceID";
    public static final String DB_SHIPIN7_ACCOUNT = "chAccount";
    public static final String DB_SHIPIN7_DEVICE_NAME = "chDeviceName";
    public static final String DB_SHIPIN7_DEVICE_TYPE = "nDeviceType";
    public static final String DB_SHIPIN7_DEVICE_SERIAL = "chDeviceSerialNo";
    /**
     * DB_SHIPIN7_VERITY_CODE stores into the chDeviceLoginPwd column and DB_SHIPIN7_DOMAIN_NO into
     * chDeviceLoginName, so the values, not the constant names, show where each field lives.
     */
    public static final String DB_SHIPIN7_VERITY_CODE = "chDeviceLoginPwd";
    public static final String DB_SHIPIN7_DOMAIN_NO = "chDeviceLoginName";
    public static final String DB_SHIPIN7_RESERVE1 = "nReserve1";
    public static final String DB_SHIPIN7_RESERVE2 = "nReserve2";
    public static final String DB_SHIPIN7_RESERVE3 = "nReserve3";
    public static final String DB_SHIPIN7_RESERVE_1 = "chReserve1";
    public static final String DB_SHIPIN7_RESERVE_2 = "chReserve2";
    public static final String DB_SHIPIN7_RESERVE_3 = "chReserve3";

    /**
     * A null CursorFactory selects the default cursors; the file is opened on the first
     * getWritableDatabase or getReadableDatabase call, not here.
     */
    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 当数据库建立的时候，这个函数建立DB表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建设备信息表
        createDeviceTable(db);

        // 创建通道信息表
        createChannelTable(db);

        // 创建收藏夹信息
        createFavoriteTable(db);
        // Each create helper catches its own exception and returns false, and onCreate ignores
        // those results, so one failed table does not stop the rest from being created.
        createFavoriteItemTable(db);
        // 创建已选通道表
        createSelectedChannelTable(db);

        // 创建萤石云视讯信息表
        createShipin7DeviceTable(db);
    }

    /**
     * 当数据库升级的时候
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Set only on the version-2 path, where it chooses the type value passed to
        // copyLocalDevices.
        boolean bundleForCTS = false;
        // No case falls through: each ends in break, so exactly one migration runs per upgrade,
        // chosen by the version the file had. The password step after the switch runs on every
        // upgrade, including stored versions with no case.
        switch (oldVersion) {
            // From version 5, both device tables are copied with type 1, and
            // AppPreference.migrateAccountEncryption runs afterwards.
            case 5:
                // 拷贝普通设备
                copyLocalDevices(db, 1);

                // 拷贝萤石云设备
                copyEzvizDevices(db, 1);

                // 迁移账号
                AppPreference.getInstance().migrateAccountEncryption();
                break;

            // Same as the version-5 path, except that EzvizDeviceDao rows are read with type 0.
            case 4:
                // 拷贝普通设备
                copyLocalDevices(db, 1);

                // 拷贝萤石云设备
                copyEzvizDevices(db, 0);

                // 迁移账号
                AppPreference.getInstance().migrateAccountEncryption();
                break;

            // The shipin7 table is created before local devices are copied with type 1. If that
            // table already exists, the plain CREATE TABLE throws inside createShipin7DeviceTable,
            // the exception is printed, and the copy still runs.
            case 3:
                // 创建萤石云视讯信息表
                createShipin7DeviceTable(db);
                // 拷贝设备数据
                copyLocalDevices(db, 1);
                break;

            // The type given to copyLocalDevices is 1 only when the stored version code is 12 and
            // the package name equals one fixed value, otherwise 0. Here the shipin7 table is
            // created after the copy, the reverse of the version-3 order.
            case 2:
                // CTS 定制版本
                if (AppPreference.getInstance().getCurrentVersionCode() == 12
                        && "com.elvoro.CTS".equals(CustomApplication.getInstance().getPackageName())) {
                    bundleForCTS = true;
                }

                // 拷贝旧数据
                copyLocalDevices(db, bundleForCTS ? 1 : 0);

                // 创建萤石云视讯信息表
                createShipin7DeviceTable(db);
                break;

            // The rows are read into memory with DeviceInfoReader, which converts the old
            // register-mode columns, before any table is dropped. Doing the drops first would lose
            // the devices.
            case 1:
                // 备份旧数据
                ArrayList<DBLocalDevice> backList = new DeviceInfoReader(db).readLocalDevices();

                // 删除旧表
                db.execSQL("DROP TABLE IF EXISTS userinfo;");
                // Every drop uses IF EXISTS, so a table absent from an older file is skipped
                // instead of raising an error that would abort the upgrade.
                db.execSQL("DROP TABLE IF EXISTS domainfo;");
                db.execSQL("DROP TABLE IF EXISTS deviceinfo;");
                db.execSQL("DROP TABLE IF EXISTS channelinfo;");
                db.execSQL("DROP TABLE IF EXISTS groupinfo;");
                db.execSQL("DROP TABLE IF EXISTS groupiteminfo;");
                db.execSQL("DROP TABLE IF EXISTS bookmarkinfo;");
                db.execSQL("DROP TABLE IF EXISTS bookmarkiteminfo;");
                db.execSQL("DROP TABLE IF EXISTS localcfginfo;");
                db.execSQL("DROP TABLE IF EXISTS favoriteinfo;");
                db.execSQL("DROP TABLE IF EXISTS favoriteiteminfo;");
                db.execSQL("DROP TABLE IF EXISTS selectedchannel;");

                // Rebuilds all six current tables on the emptied file through the same path a
                // fresh install takes.
                onCreate(db);

                // 逐个写入数据库
                LocalDeviceDao localDeviceDao = new LocalDeviceDao(db);
                // Writes go through a LocalDeviceDao built on the raw db, because
                // DatabaseManager's DAOs are created only after getWritableDatabase returns; each
                // save result is ignored.
                for (DBLocalDevice ldl : backList) {
                    localDeviceDao.save(ldl);
                }
                break;

            default:
                break;
        }

        // 数据库升级后迁移已保存的密码
        AppPreference preference = AppPreference.getInstance();
        // Mode 0 is the private preferences mode. When system_config holds a password key, its
        // string value is handed to AppPreference.setPassword, with an empty string as the read
        // default.
        if (preference.context.getSharedPreferences("system_config", 0).contains("password")) {
            preference.setPassword(preference.context.getSharedPreferences("system_config", 0).getString("password", ""));
        }
    }

    /**
     * 迁移普通设备
     *
     * @param db 数据库句柄
     * @param nDevType 设备类型
     */
    private static void copyLocalDevices(SQLiteDatabase db, int nDevType) {
        // Reads the rows matching nDevType and saves each one back through the same DAO, so every
        // copied record passes through save. The loop walks the list that query already returned,
        // so the writes cannot disturb the iteration.
        LocalDeviceDao localDeviceDao = new LocalDeviceDao(db);
        for (DBLocalDevice dbLocalDevice : localDeviceDao.query(nDevType)) {
            localDeviceDao.save(dbLocalDevice);
        }
    }

    /**
     * 迁移萤石云设备
     *
     * @param db 数据库句柄
     * @param nDevType 设备类型
     */
    private static void copyEzvizDevices(SQLiteDatabase db, int nDevType) {
        // Same copy as copyLocalDevices for the shipin7 rows, except that a null list from query
        // is skipped instead of iterated.
        EzvizDeviceDao ezvizDeviceDao = new EzvizDeviceDao(db);
        ArrayList<DBEZVIZDevice> lst = ezvizDeviceDao.query(nDevType);
        if (null != lst) {
            for (DBEZVIZDevice ldl : lst) {
                ezvizDeviceDao.save(ldl);
            }
        }
    }

    /**
     * 创建设备信息表
     */
    private static boolean createDeviceTable(SQLiteDatabase db) {
        // Builds one CREATE TABLE statement with three integer and three text reserve columns.
        // Plain CREATE TABLE fails if the table exists; the exception is printed and false
        // returned instead of being thrown.
        try {
            StringBuilder sbCreate = new StringBuilder();
            sbCreate.append("CREATE TABLE ");
            sbCreate.append(TABLE_NAME_OF_DEVCARD);
            sbCreate.append(" (");
            sbCreate.append(DB_DEVCARD_DEVICE_NO);
            // INTEGER PRIMARY KEY makes nDeviceID the SQLite rowid. AUTOINCREMENT stops ids of
            // deleted rows from being reused, so leftover channel rows carrying an old id never
            // attach to a newer device.
            sbCreate.append(" INTEGER primary key autoincrement, ");
            sbCreate.append(DB_DEVICE_NAME);
            sbCreate.append(" text not null, ");// 设备名不为空
            sbCreate.append(DB_DEVICE_SERIAL);
            sbCreate.append(" text ,");
            sbCreate.append(DB_DEVICE_TYPE);
            sbCreate.append(" INTEGER, ");// 设备类型
            sbCreate.append(DB_REG_MODE);
            sbCreate.append(" INTEGER, ");// 注册模式
            sbCreate.append(DB_DEVCARD_ADDR);
            sbCreate.append(" text, ");// 设备ip
            sbCreate.append(DB_DEVCARD_PORT);
            sbCreate.append(" INTEGER, ");// 设备端口
            sbCreate.append(DB_DEVCARD_LOGIN_NAME);
            sbCreate.append(" text, ");// 登陆名
            sbCreate.append(DB_DEVCARD_LOGIN_PWD);
            sbCreate.append(" text, ");// 登陆密码
            sbCreate.append(DB_DEVICE_CHANNEL_COUNT);
            sbCreate.append(" INTEGER, ");// 通道数量
            sbCreate.append(DB_DEVICE_CHANNEL_START);
            sbCreate.append(" INTEGER, ");// 起始通道
            sbCreate.append(DB_DEVICE_IP_CHANNEL_NUM);
            sbCreate.append(" INTEGER, ");// ip通道数量
            sbCreate.append(DB_DEVICE_IP_CHANNEL_START);
            sbCreate.append(" INTEGER, ");// 起始IP通道
            sbCreate.append(DB_DEVICE_ZERO_CHANNEL_NUM);
            sbCreate.append(" INTEGER, ");// 零通道数量
            sbCreate.append(DB_DEVICE_ZERO_CHANNEL_START);
            sbCreate.append(" INTEGER, ");// 零通道起始编号
            sbCreate.append(DB_DEVICE_DDNS_ADDR);
            sbCreate.append(" text ,");// DDNS地址
            sbCreate.append(DB_DEVICE_MARKER);
            sbCreate.append(" text not null, ");// 标识，不为空
            sbCreate.append(DB_DEVICE_DDNS_PORT);
            sbCreate.append(" INTEGER, ");// DDNS端口
            sbCreate.append(DB_DEVICE_ALARM_FLAG);
            sbCreate.append(" INTEGER, ");// 报警标志
            sbCreate.append(DB_DEVICE_MSG_PUSH_FLAG);
            sbCreate.append(" INTEGER, ");// 消息推送标识
            sbCreate.append(DB_DEVICE_DOMAIN_NO);
            sbCreate.append(" INTEGER, ");// 域名ID
            sbCreate.append(DB_DEVICE_RESERVE_1);
            sbCreate.append(" INTEGER, ");// 预留字段
            sbCreate.append(DB_DEVICE_RESERVE_2);
            sbCreate.append(" INTEGER, ");// 预留字段
            sbCreate.append(DB_DEVICE_RESERVE_3);
            sbCreate.append(" INTEGER, ");// 预留字段
            // The text reserve columns are written as literals because this group has no constants
            // for them; DeviceInfoReader reads chReserve1 by the same literal name.
            sbCreate.append("chReserve1 text, ");
            sbCreate.append("chReserve2 text, ");
            // The last column has no trailing comma, since SQL rejects a comma right before the
            // closing parenthesis.
            sbCreate.append("chReserve3 text");
            sbCreate.append(" );");

            db.execSQL(sbCreate.toString());

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 创建通道信息表
     */
    private static boolean createChannelTable(SQLiteDatabase db) {
        // channelinfo declares no primary key or unique constraint, so two rows with the same
        // nDeviceID, nChannelNo and nChannelType can both be stored.
        try {
            StringBuilder sbCreate = new StringBuilder();
            sbCreate.append("CREATE TABLE ");
            sbCreate.append(TABLE_NAME_OF_CHANNEL);
            sbCreate.append(" (");
            sbCreate.append(DB_CHANNEL_ID);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_CHANNEL_NUMBER);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_CHANNEL_NAME);
            sbCreate.append(" text, ");
            sbCreate.append(DB_CHANNEL_TYPE);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_CHANNEL_ENABLE);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_CHANNEL_NAME_UPDATE);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_CHANNEL_TABLE_RESERVE1);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_CHANNEL_TABLE_RESERVE2);
            sbCreate.append(" INTEGER, ");
            sbCreate.append("chReserve1 text ,");
            sbCreate.append("chReserve2 text");
            sbCreate.append(" );");
            db.execSQL(sbCreate.toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 创建收藏夹信息表
     */
    private static boolean createFavoriteTable(SQLiteDatabase db) {
        // As an INTEGER PRIMARY KEY, nFavoriteID is the rowid an insert returns, which
        // DatabaseManager.insertFavorite then copies into each item.
        try {
            StringBuilder sbCreate = new StringBuilder();
            sbCreate.append("CREATE TABLE ");
            sbCreate.append(TABLE_NAME_OF_FAVORITE);
            sbCreate.append(" (");
            sbCreate.append(DB_ID_FAVORITE);
            sbCreate.append(" INTEGER primary key autoincrement, ");
            sbCreate.append(DB_FAVORITE_NAME);
            sbCreate.append(" text, ");
            sbCreate.append(DB_FAVORITE_TABLE_RESERVE1);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_FAVORITE_TABLE_RESERVE2);
            sbCreate.append(" INTEGER, ");
            sbCreate.append("chReserve1 text, ");
            sbCreate.append("chReserve2 text");
            sbCreate.append(" );");

            db.execSQL(sbCreate.toString());

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 创建收藏夹条目表
     */
    private static boolean createFavoriteItemTable(SQLiteDatabase db) {
        // favoriteiteminfo has no key or uniqueness constraint; each row points at its
        // favoriteinfo row only through nFavoriteID.
        try {
            StringBuilder sbCreate = new StringBuilder();
            sbCreate.append("CREATE TABLE ");
            sbCreate.append(TABLE_NAME_OF_FAVORITE_ITEM);
            sbCreate.append(" (");
            sbCreate.append(DB_FAVORITE_ITEM_ID);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_FAVORITE_ITEM_DEVICE_ID);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_FAVORITE_ITEM_CHANNEL_TYPE);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_FAVORITE_ITEM_CHANNEL_NUMBER);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_FAVORITE_ITEM_STREAM_TYPE);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_FAVORITE_ITEM_TABLE_RESERVE1);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_FAVORITE_ITEM_TABLE_RESERVE2);
            sbCreate.append(" INTEGER, ");
            sbCreate.append("chReserve1 text, ");
            sbCreate.append("chReserve2 text");
            sbCreate.append(" );");

            db.execSQL(sbCreate.toString());

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 创建已选通道信息表
     */
    private static boolean createSelectedChannelTable(SQLiteDatabase db) {
        try {
            StringBuilder sbCreate = new StringBuilder();
            sbCreate.append("CREATE TABLE ");
            sbCreate.append(TABLE_NAME_OF_ROTATION);
            sbCreate.append(" (");
            sbCreate.append(SELECTED_ID);
            // The selection's own autoincrement key, kept separate from the device id stored in
            // nDeviceID.
            sbCreate.append(" INTEGER primary key autoincrement, ");
            sbCreate.append(DB_ROTATION_DEVICE_ID);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_ROTATION_CHANNEL_TYPE);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_ROTATION_CHANNEL_NUMBER);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_ROTATION_TABLE_RESERVE1);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_ROTATION_TABLE_RESERVE2);
            sbCreate.append(" INTEGER, ");
            sbCreate.append("chReserve1 text, ");
            sbCreate.append("chReserve2 text");
            sbCreate.append(" );");

            db.execSQL(sbCreate.toString());

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 创建萤石云信息表
     */
    private static boolean createShipin7DeviceTable(SQLiteDatabase db) {
        // chAccount is NOT NULL, so every shipin7 row needs an account. This is the one create
        // helper that onUpgrade also calls, where a table that already exists makes the statement
        // fail harmlessly into the catch.
        try {
            StringBuilder sbCreate = new StringBuilder();
            sbCreate.append("CREATE TABLE ");
            sbCreate.append(TABLE_NAME_OF_SHIPIN7);
            sbCreate.append(" (");
            sbCreate.append(DB_SHIPIN7_DEVCARD_DEVICE_NO);
            sbCreate.append(" INTEGER primary key autoincrement, ");
            sbCreate.append(DB_SHIPIN7_ACCOUNT);
            sbCreate.append(" text not null, ");
            sbCreate.append(DB_SHIPIN7_DEVICE_NAME);
            sbCreate.append(" text , ");
            sbCreate.append(DB_SHIPIN7_DEVICE_TYPE);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_SHIPIN7_DEVICE_SERIAL);
            sbCreate.append(" text, ");
            sbCreate.append(DB_SHIPIN7_DOMAIN_NO);
            sbCreate.append(" text, ");
            sbCreate.append(DB_SHIPIN7_VERITY_CODE);
            sbCreate.append(" text, ");
            sbCreate.append(DB_SHIPIN7_RESERVE1);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_SHIPIN7_RESERVE2);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_SHIPIN7_RESERVE3);
            sbCreate.append(" INTEGER, ");
            sbCreate.append(DB_SHIPIN7_RESERVE_1);
            sbCreate.append(" text, ");
            sbCreate.append(DB_SHIPIN7_RESERVE_2);
            sbCreate.append(" text, ");
            sbCreate.append(DB_SHIPIN7_RESERVE_3);
            sbCreate.append(" text");
            sbCreate.append(" );");

            db.execSQL(sbCreate.toString());

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
