/*
 * Reads every row of the deviceinfo table in its older column layout and turns each into a
 * DBLocalDevice, converting the stored register mode into the current mode values.
 * DatabaseOpenHelper uses it in the version-1 upgrade before dropping the tables, so the returned
 * list is the only copy of the devices while the schema is rebuilt.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.database.bean.DBLocalDevice;

import java.util.ArrayList;

/**
 * DeviceInfoReader 
 */
public final class DeviceInfoReader {

    // 查询的列
    private final String[] columns               = {
            "nDeviceID",          // 0
            "chDeviceName",       // 1
            "chDeviceSerialNo",   // 2
            "nRegMode",           // 3
            "chDeviceAddr",       // 4
            "nDevicePort",        // 5
            "chDeviceLoginName",  // 6
            "chDeviceLoginPwd",   // 7
            "nChannelNum",        // 8
            "nDomainID",          // 9
            "nReserve1",          // 10
            "nReserve2",          // 11
            "chReserve1",         // 12
            "chReserve2"          // 13
    };

    /**
     * This class never closes the database handle; it closes only the cursor it opens.
     */
    private SQLiteDatabase    database              = null;

    /**
     * 老版本表的注册模式字段需要转换：
     * 0、1  ->  IP_DOMAIN
     * 2     ->  DDNS 或 IPSERVER
     *
     * @param database 数据库
     */
    DeviceInfoReader(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Returns null when the query throws SQLiteException or yields no cursor, an empty list when
     * the table has no rows, and otherwise one device per row in cursor order.
     */
    public ArrayList<DBLocalDevice> readLocalDevices() {
        Cursor cur ;
        try {
            cur = database.query("deviceinfo", columns, null, null, null, null, null);
            if (null == cur) {
                return null;
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
        ArrayList<DBLocalDevice> ldl = new ArrayList<>();

        if (cur.moveToFirst()) {
            do {
                DBLocalDevice dbInfoTmp = new DBLocalDevice();
                // Cursor indexes follow the order of the columns array, so adding or reordering
                // entries there shifts every getter here.
                String strDeviceName = cur.getString(1);
                String strSerial = cur.getString(2);
                int nRegMode = cur.getInt(3);
                String strDevAddr = cur.getString(4);
                int nDevPort = cur.getInt(5);
                String strUserName = cur.getString(6);
                String pwd = cur.getString(7);
                int nChannelCount = cur.getInt(8);
                String chReserve1 = cur.getString(12);

                dbInfoTmp.setName(strDeviceName);
                // The serial column, not the address column, is passed to setAddress; the stored
                // address survives only through deviceModel for modes 0 and 1.
                dbInfoTmp.setAddress(strSerial);

                // register mode
                switch (nRegMode) {
                    case 0:
                    case 1:
                        dbInfoTmp.channelNo = DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN.getModeValue();
                        dbInfoTmp.deviceModel = strDevAddr;
                        dbInfoTmp.deviceType = nDevPort;
                        break;
                    case 2:
                        if ("www.ddns-host.example".equals(chReserve1)) {
                            dbInfoTmp.channelNo = DeviceConstant.REG_MODE_TYPE_ENUM.DDNS.getModeValue();
                        } else {
                            dbInfoTmp.channelNo = DeviceConstant.REG_MODE_TYPE_ENUM.IPSERVER.getModeValue();
                        }
                        dbInfoTmp.cloudId = chReserve1;
                        dbInfoTmp.location = strDeviceName;
                        dbInfoTmp.sessionId = nDevPort;
                        break;
                    default:
                        break;
                }

                dbInfoTmp.setUserName(strUserName);
                dbInfoTmp.token = pwd;
                dbInfoTmp.channelCount = nChannelCount;

                ldl.add(dbInfoTmp);

            } while (cur.moveToNext());
        }

        // The cursor is closed once the loop has walked every row.
        cur.close();

        return ldl;
    }
}
