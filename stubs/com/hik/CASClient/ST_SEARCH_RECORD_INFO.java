// Stand-in for the CAS client SDK's record search struct (com.hik.CASClient): device, channel, record type and the time span or month to search.
package com.hik.CASClient;

public class ST_SEARCH_RECORD_INFO {
    public String szDevSerial;
    public int iChannelNo;
    public int iRecordType;
    public int iSearchType;
    public String szStartTime;
    public String szStopTime;
    public int iYear;
    public int iMonth;
    public String szRes;
}
