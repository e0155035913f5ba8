/*
 * Holds a name, a key and a list of areas. clone and copy both return a copy whose area list is
 * new and holds each area's own clone. An exception while copying, such as a null area list or a
 * null entry, makes the result null.
 */
package com.videogo.pyronix.bean;

import java.util.ArrayList;

public class PyronixInfo implements Cloneable {
    public ArrayList<PyroAreaBean> areas = new ArrayList<>();
    public String key;
    public String name;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public final PyronixInfo copy() throws CloneNotSupportedException {
        PyronixInfo pyronixInfo;
        try {
            pyronixInfo = (PyronixInfo) super.clone();
            pyronixInfo.name = this.name;
            pyronixInfo.key = this.key;
            ArrayList<PyroAreaBean> arrayList = new ArrayList();
            for (int i = 0; i < this.areas.size(); i++) {
                // An area whose clone fails adds null to the list rather than ending the copy.
                arrayList.add((PyroAreaBean) ((PyroAreaBean) this.areas.get(i)).clone());
            }
            pyronixInfo.areas = arrayList;
        } catch (Exception e) {
            pyronixInfo = null;
        }
        return pyronixInfo;
    }
}
