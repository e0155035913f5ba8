// Stand-in for the CAS client SDK's PTZ command struct (com.hik.CASClient): channel, action, direction, speed and preset of a PTZ call.
package com.hik.CASClient;

public class ST_PTZ_INFO {
    public int iChannel;
    public int iSpeed;
    public int iPresetIndex;
    public String szAction;
    public String szCommand;
}
