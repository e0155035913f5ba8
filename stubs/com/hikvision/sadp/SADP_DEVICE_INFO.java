// Stand-in for the SADP SDK's SADP_DEVICE_INFO: one device as the LAN search reports it (iResult 1 added, 2 changed, 3 gone).
package com.hikvision.sadp;

public class SADP_DEVICE_INFO {
    public byte[] szSerialNO = new byte[48];
    public byte[] szDevDesc = new byte[24];
    public byte[] szMAC = new byte[20];
    public byte[] szIPv4Address = new byte[16];
    public byte[] szIPv4SubnetMask = new byte[16];
    public byte[] szIPv4Gateway = new byte[16];
    public byte[] szIPv6Address = new byte[46];
    public byte[] szIPv6Gateway = new byte[46];
    public byte byIPv6MaskLen;
    public byte byDhcpEnabled;
    public int dwPort;
    public short wHttpPort;
    public byte[] szDeviceSoftwareVersion = new byte[48];
    /** 0 when the device is activated, 1 when it is not. */
    public byte byActivated;
    /** 1 when the device offers the cloud platform service. */
    public byte bySupportHCPlatform;
    public byte byEnableHCPlatform;
    /** 1 when the device's verification code may be set, 2 when it is set. */
    public byte byModifyVerificationCode;
    public int iResult;
}
