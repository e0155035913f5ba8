// Stand-in for the CAS client SDK's capture request struct (com.hik.CASClient): channel, picture server and picture format of a snapshot.
package com.hik.CASClient;

public class ST_CAPTURE_PIC_INFO {
    public boolean bEncrypted;
    public int iChannel;
    public String szPmsAddr;
    public int iPmsPort;
    public int iQuality;
    public int iResolution;
    public String szType;
}
