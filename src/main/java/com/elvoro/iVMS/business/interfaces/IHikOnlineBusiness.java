package com.elvoro.iVMS.business.interfaces;

import com.elvoro.iVMS.entity.LocalDevice;

public interface IHikOnlineBusiness {

    /**
     * Output holder for selectRegionServer; both fields start as null.
     */
    public static class RegionServerBean {
        public String serverAddress = null;
        public String serverDomain = null;
    }

    /**
     * Writes the chosen server into bean; the return value reports whether that happened.
     */
    public boolean selectRegionServer(int region, RegionServerBean bean);

    public boolean registerDevice(LocalDevice localDevice);

    public void connect();
    public void disconnect();

    public boolean isConnecting();
    public boolean isOnline();

    public boolean isRegistered();
    public int getState();

    public void setRegion(int region);
    public void setAccount(String acc);
    public void setServerAddress(String adr);

    public String getServerAddress();
    public String getAccount();

}
