/*
 * Holds FTP connection details (address, domain, port, path, user name and password), filled only
 * through setters; UpgradeData keeps one through setFtpinfo.
 */
package com.videogo.restful.bean.resp;

public class FtpInfo {
    private String addr;
    private String domain;
    /**
     * Stays at Java's default 0 until setPort is called.
     */
    private int port;
    private String path;
    private String userName;
    private String password;

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
