// Stand-in for the SADP SDK's SADP_HCPLATFORM_STATUS_INFO: device password and whether to enable the cloud platform.
package com.hikvision.sadp;

public class SADP_HCPLATFORM_STATUS_INFO {
    public int dwSize;
    public byte byEnableHCPlatform;
    public byte[] szPassword = new byte[16];
}
