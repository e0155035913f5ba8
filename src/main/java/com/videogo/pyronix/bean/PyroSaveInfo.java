/*
 * Plain holder for a save path, an integer type, and a title and remark that start as empty
 * strings rather than null.
 */
package com.videogo.pyronix.bean;

public class PyroSaveInfo {
    public String savePath;
    public int type;
    public String title = "";
    public String remark = "";
}
