// Stand-in for the CAS client SDK's display control struct (com.hik.CASClient): the image command (e.g. flip) sent to a channel.
package com.hik.CASClient;

public class ST_DISPLAY_INFO {
    public String szCommand;
    public int iChannel;
    public String szRes;
}
