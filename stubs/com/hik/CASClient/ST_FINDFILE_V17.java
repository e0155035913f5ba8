// Stand-in for the CAS client SDK's found-record struct (com.hik.CASClient): start and stop time of one record file.
package com.hik.CASClient;

public class ST_FINDFILE_V17 {
    public String szStartTime;
    public String szStopTime;
}
