// Stand-in for the EZ stream SDK's player parameters (com.ezviz.stream.InitParam): device addresses, servers, channel, stream and session that a player or talk is opened with.
package com.ezviz.stream;

public class InitParam {
    public int iStreamTimeOut;
    public int iStreamInhibit;
    public int iStreamSource;
    public int iStreamType;
    public int iChannelNumber;
    public int iChannelCount;
    public int iVoiceChannelNumber;
    public String szHardwareCode;
    public String szDevSerial;
    public String szChnlSerial;
    public String szClientSession;
    public String szPermanetkey;
    public String szDevIP;
    public String szDevLocalIP;
    public int iDevCmdPort;
    public int iDevCmdLocalPort;
    public int iDevStreamPort;
    public int iDevStreamLocalPort;
    public String szStunIP;
    public int iStunPort;
    public String szCasServerIP;
    public int iCasServerPort;
    public String szVtmIP;
    public int iVtmPort;
    public String szTtsIP;
    public int iTtsPort;
    public String szCloudServerIP;
    public int iCloudServerPort;
    public int iClnType;
    public int iClnIspType;
}
