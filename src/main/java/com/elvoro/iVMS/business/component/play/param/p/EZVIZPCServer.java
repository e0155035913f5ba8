/*
 * A plain holder of server addresses and ports for fetching streams, including two STUN servers.
 * Unset strings stay null and unset ports stay -1.
 */
package com.elvoro.iVMS.business.component.play.param.p;

/**
 * 萤石取流用的服务器信息
 */
public class EZVIZPCServer {
    /** 认证服务器地址 */
    public String authAddr = null;
    /** 推送服务器地址 */
    public String puAddr = null;
    public int httpPort = -1;
    public int httpsPort = -1;
    public String stunIp1 = null;
    public int stunPort1 = -1;
    public String stunIp2 = null;
    public int stunPort2 = -1;
}
