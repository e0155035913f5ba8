package unnamed;

import com.elvoro.iVMS.base.ByteArrayUtil;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.hikvision.sadp.SADP_DEV_LOCK_INFO;
import com.hikvision.sadp.Sadp;

/**
 * Activation of a device found on the local network through SADP: the SADP client, the state
 * the device being added reported and what a wrong device password leaves behind.
 */
public final class SadpManager {
    private static SadpManager instance = null;

    /** 0 when the device reported itself activated (SADP's byActivated). */
    public static byte activateStatus = 0;
    /** 1 when the device's verification code may be set, 2 when it is set already. */
    public static byte modifyPasswordStatus = 0;
    /** 1 when the device supports the cloud platform service. */
    public static byte hcPlatformStatus = 0;
    /** 1 when the cloud platform service is on. */
    public static byte hcPlatformEnableStatus = 0;

    public final Sadp sadp;
    /** Filled by the SADP calls that check the device password. */
    public SADP_DEV_LOCK_INFO devLockInfo = null;
    /**
     * Serial of the device being added: updateAddingDeviceStatus takes what the LAN search reports
     * about it.
     */
    public String addingSerial = null;

    private SadpManager() {
        sadp = Sadp.getInstance();
    }

    public static synchronized SadpManager getInstance() {
        if (instance == null) {
            instance = new SadpManager();
        }
        return instance;
    }

    public void updateAddingDeviceStatus(SADP_DEVICE_INFO info) {
        byte[] serial = ByteArrayUtil.trimZeroBytes(info.szSerialNO);
        if (serial != null && new String(serial).equalsIgnoreCase(addingSerial)) {
            activateStatus = info.byActivated;
            modifyPasswordStatus = info.byModifyVerificationCode;
            hcPlatformStatus = info.bySupportHCPlatform;
            hcPlatformEnableStatus = info.byEnableHCPlatform;
        }
    }

    public String getLastErrorName() {
        return "SADP error " + sadp.SADP_GetLastError();
    }

    /** Password tries left before the device locks. */
    public int getRemainingRetryCount() {
        return devLockInfo == null ? 0 : devLockInfo.byRetryTimes & 0xff;
    }

    /** Minutes the device stays locked, rounded up. */
    public int getLockRemainingTime() {
        return devLockInfo == null ? 0 : (devLockInfo.dwSurplusLockTime + 59) / 60;
    }

    /**
     * A device password must have 8 to 16 characters of at least two kinds (digits, lower case,
     * upper case, other).
     */
    public boolean isPasswordInvalid(String password) {
        if (password == null || password.length() < 8 || password.length() > 16) {
            return true;
        }
        boolean digit = false;
        boolean lower = false;
        boolean upper = false;
        boolean other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else {
                other = true;
            }
        }
        int kinds = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
        return kinds < 2;
    }
}
