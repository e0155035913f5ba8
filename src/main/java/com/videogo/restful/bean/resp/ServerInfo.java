/*
 * Read-only set of server endpoints: an auth address, a push address with separate HTTP and HTTPS
 * ports, two STUN address and port pairs, and a PMS address and port. Each field is bound by
 * @JsonField to its same-named JSON key and exposed only through a getter.
 */
package com.videogo.restful.bean.resp;

import unnamed.JsonField;

public class ServerInfo {
    @JsonField(name = "authAddr")
    private String authAddr;
    @JsonField(name = "pushAddr")
    private String pushAddr;
    /**
     * Ports are plain ints with no range check, and a port left unset reads 0.
     */
    @JsonField(name = "pushHttpPort")
    private int pushHttpPort;
    @JsonField(name = "pushHttpsPort")
    private int pushHttpsPort;
    @JsonField(name = "stun1Addr")
    private String stun1Addr;
    @JsonField(name = "stun1Port")
    private int stun1Port;
    @JsonField(name = "stun2Addr")
    private String stun2Addr;
    @JsonField(name = "stun2Port")
    private int stun2Port;
    @JsonField(name = "pmsAddr")
    private String pmsAddr;
    @JsonField(name = "pmsPort")
    private int pmsPort;

    public String getAuthAddr() {
        return authAddr;
    }

    public String getPushAddr() {
        return pushAddr;
    }

    public int getPushHttpPort() {
        return pushHttpPort;
    }

    public int getPushHttpsPort() {
        return pushHttpsPort;
    }

    public String getStun1Addr() {
        return stun1Addr;
    }

    public int getStun1Port() {
        return stun1Port;
    }

    public String getStun2Addr() {
        return stun2Addr;
    }

    public int getStun2Port() {
        return stun2Port;
    }

    public String getPmsAddr() {
        return pmsAddr;
    }

    public int getPmsPort() {
        return pmsPort;
    }
}
