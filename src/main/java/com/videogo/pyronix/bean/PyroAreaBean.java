/*
 * Gson-mapped area record read from single-letter JSON keys, holding a list of inputs and the
 * users that last set and unset it. clone returns a deep copy in which both users are cloned and
 * every input is copied through PyroInputBean.copy.
 */
package com.videogo.pyronix.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PyroAreaBean implements Cloneable {
    @SerializedName("C")
    private String code;
    @SerializedName("R")
    public int id;
    /**
     * With no SerializedName, Gson maps this field from the key "inputs"; the initializer keeps it
     * non-null for objects built with new.
     */
    public List<PyroInputBean> inputs = new ArrayList<>();
    @SerializedName("LastSet")
    private PyroUser lastSetUser;
    @SerializedName("LastUnSet")
    private PyroUser lastUnsetUser;
    @SerializedName("N")
    public String name;
    @SerializedName("S")
    public String label;
    @SerializedName("V")
    public int version;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        PyroAreaBean areaBean = (PyroAreaBean) super.clone();
        try {
            areaBean.label = this.label;
            areaBean.version = this.version;
            areaBean.id = this.id;
            areaBean.name = this.name;
            areaBean.code = this.code;
            // PyroUser.clone returns null on failure, so a user may come out null in the copy.
            areaBean.lastSetUser = this.lastSetUser == null ? null : (PyroUser) this.lastSetUser.clone();
            areaBean.lastUnsetUser = this.lastUnsetUser == null ? null : (PyroUser) this.lastUnsetUser.clone();
            List<PyroInputBean> arrayList = new ArrayList();
            for (int i = 0; i < this.inputs.size(); i++) {
                // An input whose copy fails is added as null instead of ending the clone.
                arrayList.add(((PyroInputBean) this.inputs.get(i)).copy());
            }
            areaBean.inputs = arrayList;
        } catch (Exception e) {
            // Any failure, including a null input list, makes clone return
            // null rather than throw.
            areaBean = null;
        }
        return areaBean;
    }
}
