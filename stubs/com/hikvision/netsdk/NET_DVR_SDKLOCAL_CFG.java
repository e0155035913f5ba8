// Stand-in for the device SDK's NET_DVR_SDKLOCAL_CFG struct: the SDK's local settings (ability parsing, compatible key type, protect key).
package com.hikvision.netsdk;

public class NET_DVR_SDKLOCAL_CFG {
    public byte byEnableAbilityParse;
    public byte byCompatibleType;
    public byte[] byProtectKey = new byte[128];
}
