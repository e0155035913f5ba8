// Stand-in for the CAS client SDK's device credential struct (com.hik.CASClient): serial, operation code, key and encryption type.
package com.hik.CASClient;

public class ST_DEV_INFO {
    public String szDevSerial;
    public String szOperationCode;
    public String szKey;
    public int enEncryptType;
}
