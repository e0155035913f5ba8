// Stand-in for the device SDK's INT_PTR: an int the SDK writes back (e.g. the size of returned XML).
package com.hikvision.netsdk;

public class INT_PTR {
    public int iValue;
}
