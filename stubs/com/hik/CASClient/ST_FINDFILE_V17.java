// Stand-in for the CAS client SDK's found-record struct (com.hik.CASClient): start and stop time of one record file, whether it is encrypted and the check of its key (MD5 of the MD5 of the password).
package com.hik.CASClient;

public class ST_FINDFILE_V17 {
    public String szStartTime;
    public String szStopTime;
    public int iCrypt;
    public String szKeyChecksum;
}
