// Stand-in for the SADP SDK's SADP_VERIFICATION_CODE_INFO: device password and the verification code to set.
package com.hikvision.sadp;

public class SADP_VERIFICATION_CODE_INFO {
    public int dwSize;
    public byte[] szPassword = new byte[16];
    public byte[] szVerificationCode = new byte[12];
}
