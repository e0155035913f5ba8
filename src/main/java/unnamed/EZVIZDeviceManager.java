/*
 * Singleton that calls the CAS client for EZVIZ devices and writes the results back onto the
 * EZVIZDevice passed in. fetchOperationCode asks the CAS server for the device's operation code,
 * key and encryption type. updateDeviceStatus then sends that stored token in a direct query to
 * the device's LAN address and sets lanReachable and sortIndex from the answer. verifyPassword
 * compares a double MD5 of the stored password, or of a KeyProvider key, with the device's
 * encrypted password, so setKeyProvider must run first. Failures are reported through
 * AppErrorManager, not by exceptions.
 */
package unnamed;

import android.os.Looper;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_BASIC_INFO;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.elvoro.iVMS.base.NetStatusUtil;
import com.elvoro.iVMS.entity.EZVIZDevice;
import com.videogo.util.MD5Util;

import java.util.ArrayList;
import java.util.List;

public final class EZVIZDeviceManager implements DeviceManager {
   private static EZVIZDeviceManager instance;
   /**
    * Supplies the fallback key for verifyPassword. It is null until setKeyProvider runs, and while
    * it is null every verifyPassword call returns false.
    */
   private DeviceManager.KeyProvider keyProvider;

   /**
    * Lazy singleton: the synchronized method keeps two threads from each building an instance, and
    * the private constructor makes this the only way to get one.
    */
   public static synchronized DeviceManager getInstance() {
      if (instance == null) {
         instance = new EZVIZDeviceManager();
      }

      return instance;
   }

   private EZVIZDeviceManager() {
   }

   @Override
   public final boolean fetchOperationCode(EZVIZDevice device) {
      boolean ret = true;
      if (device == null) {
         AppErrorManager.getInstance().setLastError(5606);
         ret = false;
      } else {
         ST_SERVER_INFO server_info = new ST_SERVER_INFO();
         // The CAS server address and port are read from the device's casIp and casPort fields.
         server_info.szServerIP = device.casIp;
         server_info.nServerPort = device.casPort;

         // The session id and device sign are read from CloudApi at call time.
         String sessionId = CloudApi.getInstance().sessionId;
         String devSign = CloudApi.getDeviceSign();
         // Only this device's serial is sent, with count 1, and only the first returned entry is
         // read.
         String[] serials = new String[]{device.getSerialNumber()};
         List<ST_DEV_INFO> infos = new ArrayList();
         // Success needs both a true return and a non-empty list; a true call that fills nothing
         // counts as failure. On failure the CAS last error goes to setOffsetError, and the
         // device's token, key and encrypt type are left as they were.
         if (CASClient.getInstance().getDevOperationCodeEx(server_info, sessionId, devSign, serials, 1, infos) && infos.size() > 0) {
            device.token = infos.get(0).szOperationCode;
            device.deviceKey = infos.get(0).szKey;
            device.encryptType = infos.get(0).enEncryptType;
         } else {
            AppErrorManager.getInstance().setOffsetError(CASClient.getInstance().getLastError());
            ret = false;
         }
      }

      return ret;
   }

   @Override
   public final void updateDeviceStatus(EZVIZDevice device) {
      // The device is queried only when the network type is 3; otherwise lanReachable is false.
      if (NetStatusUtil.getNetworkType() == 3) {
         ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
         ST_DEV_INFO devInfo = new ST_DEV_INFO();
         // The query always uses encrypt type 1 and sends the token stored by fetchOperationCode
         // as the operation code.
         devInfo.enEncryptType = 1;
         devInfo.szDevSerial = device.getSerialNumber();
         devInfo.szOperationCode = device.token;
         devInfo.szKey = device.getDeviceKey();
         ST_DEV_BASIC_INFO basicInfo = new ST_DEV_BASIC_INFO();
         serverInfo.szServerIP = device.localIp;
         serverInfo.nServerPort = device.localCmdPort;
         // 500 is the timeout argument to queryBasicInfo. A false return marks the device
         // unreachable.
         if (CASClient.getInstance().queryBasicInfo(serverInfo, devInfo, basicInfo, 500)) {
            // lanReachable is true only when the returned serial equals the device's own serial.
            device.lanReachable = basicInfo.szDevSerial.equals(device.getSerialNumber());
         } else {
            device.lanReachable = false;
         }
      } else {
         device.lanReachable = false;
      }

      // sortIndex is 0 for lanReachable, 1 for upnp 1, and 2 for everything else.
      if (device.lanReachable) {
         device.sortIndex = 0;
      } else if (device.upnp == 1) {
         device.sortIndex = 1;
      } else {
         device.sortIndex = 2;
      }

   }

   @Override
   public final boolean verifyPassword(EZVIZDevice device) {
      boolean ret = false;
      // Refused on the main thread. A missing provider also gives 5607, a null device gives 5606,
      // and unencrypted devices pass unchecked.
      if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
         AppErrorManager.getInstance().setLastError(5607);
      } else if (this.keyProvider == null) {
         AppErrorManager.getInstance().setLastError(5607);
      } else if (device == null) {
         AppErrorManager.getInstance().setLastError(5606);
      } else if (!device.encrypted) {
         ret = true;
      } else {
         // Locking device.syncLock serializes checks on the same device; the KeyProvider is also
         // called while this lock is held.
         synchronized(device.syncLock) {
            // Both sides use MD5 applied twice, so encryptPwd must equal md5(md5(password)).
            if (device.getEncryptPwd().equals(MD5Util.md5(MD5Util.md5(device.getPassword())))) {
               ret = true;
            } else if (System.currentTimeMillis() - device.lastUpdateTime >= 500L) {
               String key = this.keyProvider.getKey(device);
               ret = device.getEncryptPwd().equals(MD5Util.md5(MD5Util.md5(key)));
            }
         }
      }

      return ret;
   }

   @Override
   public final void setKeyProvider(DeviceManager.KeyProvider keyProvider) {
      this.keyProvider = keyProvider;
   }
}
