// Stand-in for the SADP SDK's SADP_DEV_LOCK_INFO: after a wrong device password, the tries left and the seconds the device stays locked.
package com.hikvision.sadp;

public class SADP_DEV_LOCK_INFO {
    public byte byRetryTimes;
    public int dwSurplusLockTime;
}
