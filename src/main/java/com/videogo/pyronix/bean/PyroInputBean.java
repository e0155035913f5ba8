/*
 * Gson-mapped input record that can also be passed through an Android Parcel and copied. CREATOR
 * rebuilds an instance through the protected Parcel constructor, which reads the fields in the
 * same order writeToParcel writes them. copy and clone return the same kind of copy, cloning the
 * nested AreaReference so the copy and the original don't share it. status and bypassSupport have
 * no SerializedName, so Gson maps them from keys named after the fields.
 */
package com.videogo.pyronix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PyroInputBean implements Parcelable, Cloneable {
    /**
     * Required by Parcelable; newArray returns an array of nulls of the requested size.
     */
    public static final Creator<PyroInputBean> CREATOR = new Creator<PyroInputBean>() {
        @Override
        public final PyroInputBean createFromParcel(Parcel parcel) {
            return new PyroInputBean(parcel);
        }

        @Override
        public final PyroInputBean[] newArray(int i) {
            return new PyroInputBean[i];
        }
    };
    @SerializedName("A")
    public AreaReference area;
    @SerializedName("B")
    public int bypassFlag;
    @SerializedName("L")
    public String location;
    @SerializedName("N")
    public String name;
    @SerializedName("O")
    public int order;
    @SerializedName("R")
    public int index;
    @SerializedName("S")
    private String subtype;
    @SerializedName("T")
    private String type;
    @SerializedName("V")
    public int version;
    public int status;
    public int bypassSupport;

    public PyroInputBean() {
    }

    /**
     * Read order must match writeToParcel exactly: index, name, location, type, order, bypassFlag,
     * subtype, version, area, status, bypassSupport. A new field goes at the same position in both.
     */
    protected PyroInputBean(Parcel parcel) {
        this.index = parcel.readInt();
        this.name = parcel.readString();
        this.location = parcel.readString();
        this.type = parcel.readString();
        this.order = parcel.readInt();
        this.bypassFlag = parcel.readInt();
        this.subtype = parcel.readString();
        this.version = parcel.readInt();
        // AreaReference's own class loader is passed so the nested Parcelable can be rebuilt; a
        // null area written by writeParcelable reads back as null.
        this.area = (AreaReference) parcel.readParcelable(AreaReference.class.getClassLoader());
        this.status = parcel.readInt();
        this.bypassSupport = parcel.readInt();
    }

    /**
     * Deep-copies area, keeping a null area as null; returns null instead of throwing if anything fails.
     */
    protected final PyroInputBean copy() throws CloneNotSupportedException {
        // super.clone already copies every field, so of the assignments below only area changes
        // anything: it gets its own clone instead of the shared reference.
        PyroInputBean pyroInputBean = (PyroInputBean) super.clone();
        try {
            pyroInputBean.bypassFlag = this.bypassFlag;
            pyroInputBean.type = this.type;
            pyroInputBean.area = this.area == null ? null : (AreaReference) this.area.clone();
            pyroInputBean.location = this.location;
            pyroInputBean.name = this.name;
            pyroInputBean.order = this.order;
            pyroInputBean.index = this.index;
            pyroInputBean.subtype = this.subtype;
            pyroInputBean.version = this.version;
            pyroInputBean.status = this.status;
            pyroInputBean.bypassSupport = this.bypassSupport;
        } catch (Exception e) {
            pyroInputBean = null;
        }
        return pyroInputBean;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so clone also returns null instead of throwing when copying fails.
        return copy();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * writeString and writeParcelable accept null, so a null name, location, type, subtype or area
     * is carried through; the flags i are passed on to area.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.index);
        parcel.writeString(this.name);
        parcel.writeString(this.location);
        parcel.writeString(this.type);
        parcel.writeInt(this.order);
        parcel.writeInt(this.bypassFlag);
        parcel.writeString(this.subtype);
        parcel.writeInt(this.version);
        // area is written after version, matching the read side.
        parcel.writeParcelable(this.area, i);
        parcel.writeInt(this.status);
        parcel.writeInt(this.bypassSupport);
    }
}
