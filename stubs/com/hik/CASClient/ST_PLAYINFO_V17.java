// Stand-in for the CAS client SDK's play stage struct (com.hik.CASClient): time and error of one step of a P2P connection.
package com.hik.CASClient;

public class ST_PLAYINFO_V17 {
    public long nMs;
    public int nErr;
}
