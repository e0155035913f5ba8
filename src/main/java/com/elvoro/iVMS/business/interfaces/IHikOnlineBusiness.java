/*
 * Declares region server selection, where selectRegionServer takes a region number and a
 * RegionServerBean holding a server address and an alarm server address; getters and setters for
 * the country value and both addresses; a DDNS status check for a LocalDevice; and loading,
 * ensuring, querying and clearing of region and push servers.
 */
package com.elvoro.iVMS.business.interfaces;

import com.elvoro.iVMS.entity.LocalDevice;

public interface IHikOnlineBusiness {

    /**
     * Both addresses start as null until something assigns them.
     */
    public static class RegionServerBean {
        public String serverAddress = null;
        public String alarmServerAddress = null;
    }

    public boolean selectRegionServer(int region, RegionServerBean bean);

    public boolean checkDeviceDdnsStatus(LocalDevice localDevice);

    public void loadRegionServers();
    public void clearPushServer();

    public boolean isCountrySelected();
    public boolean ensureRegionServers();

    public boolean queryPushServer();
    public int getCountryValue();

    public void setCountryValue(int region);
    public void setAlarmServerAddress(String acc);
    public void setServerAddress(String adr);

    public String getServerAddress();
    public String getAlarmServerAddress();

}
