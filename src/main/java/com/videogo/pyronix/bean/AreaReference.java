/*
 * Holds a list of area ids and carries it through a Parcel as a count followed by that many ints.
 * clone gives the copy its own list, so later edits to one object's ids never show in the other's.
 */
package com.videogo.pyronix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The areas of an alarm panel an input belongs to.
 */
public class AreaReference implements Parcelable, Cloneable {
    public List<Integer> areaIds = new ArrayList<Integer>();

    public AreaReference() {
    }

    protected AreaReference(Parcel in) {
        // The count is read before the ids, so a null list, written as count 0, comes back as an
        // empty list rather than null.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            areaIds.add(in.readInt());
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AreaReference copy = (AreaReference) super.clone();
        // super.clone would share the same list. A new ArrayList keeps the two objects' lists
        // apart, and the immutable Integer values may be shared.
        copy.areaIds = areaIds == null ? null : new ArrayList<Integer>(areaIds);
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int size = areaIds == null ? 0 : areaIds.size();
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            dest.writeInt(areaIds.get(i));
        }
    }

    public static final Creator<AreaReference> CREATOR = new Creator<AreaReference>() {
        @Override
        public AreaReference createFromParcel(Parcel in) {
            return new AreaReference(in);
        }

        @Override
        public AreaReference[] newArray(int size) {
            return new AreaReference[size];
        }
    };
}
