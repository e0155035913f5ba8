// Stand-in for the CAS client SDK's basic device info struct (com.hik.CASClient): what a device queried on the LAN reports about itself.
package com.hik.CASClient;

public class ST_DEV_BASIC_INFO {
    public String szDevSerial;
}
