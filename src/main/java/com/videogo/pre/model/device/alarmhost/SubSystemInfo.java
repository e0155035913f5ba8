/*
 * Parcelable model of one sub-system used for partial arming and disarming. It holds delay
 * settings, guard and enable types, a support-delay switch and a list of ZoneStatus, so it can be
 * passed between Android components. The parcel constructor and writeToParcel must read and write
 * the same fields in the same order; adding a field means changing both in step.
 */
package com.videogo.pre.model.device.alarmhost;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** 局部布撤防子系统信息 */
public class SubSystemInfo implements Parcelable {

    public int subsysIdx;

    public int guardType;

    public int enableType;

    public int inDelayTime;

    public int outDelayTime;

    private int maxDelayTime;

    /**
     * Starts as false and is only changed through setSupportDelay or by reading from a parcel.
     */
    private boolean isSupportDelay = false;

    public List<ZoneStatus> zoneStatusList;

    private int zoneAddEnable;

    public int getSubsysIdx() {
        return subsysIdx;
    }

    public void setSubsysIdx(int subsysIdx) {
        this.subsysIdx = subsysIdx;
    }

    public int getGuardType() {
        return guardType;
    }

    public void setGuardType(int guardType) {
        this.guardType = guardType;
    }

    public int getInDelayTime() {
        return inDelayTime;
    }

    public void setInDelayTime(int inDelayTime) {
        this.inDelayTime = inDelayTime;
    }

    public int getOutDelayTime() {
        return outDelayTime;
    }

    public void setOutDelayTime(int outDelayTime) {
        this.outDelayTime = outDelayTime;
    }

    public int getMaxDelayTime() {
        return maxDelayTime;
    }

    public void setMaxDelayTime(int maxDelayTime) {
        this.maxDelayTime = maxDelayTime;
    }

    public boolean isSupportDelay() {
        return isSupportDelay;
    }

    public void setSupportDelay(boolean supportDelay) {
        isSupportDelay = supportDelay;
    }

    public List<ZoneStatus> getZoneStatusList() {
        return zoneStatusList;
    }

    public void setZoneStatusList(List<ZoneStatus> zoneStatusList) {
        this.zoneStatusList = zoneStatusList;
    }

    public int getEnableType() {
        return enableType;
    }

    public void setEnableType(int enableType) {
        this.enableType = enableType;
    }

    public int getZoneAddEnable() {
        return zoneAddEnable;
    }

    public void setZoneAddEnable(int zoneAddEnable) {
        this.zoneAddEnable = zoneAddEnable;
    }

    public SubSystemInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: six ints, one byte, the list, then
     * zoneAddEnable. Any mismatch shifts every value that follows.
     */
    protected SubSystemInfo(Parcel in) {
        subsysIdx = in.readInt();
        guardType = in.readInt();
        enableType = in.readInt();
        inDelayTime = in.readInt();
        outDelayTime = in.readInt();
        maxDelayTime = in.readInt();
        // The boolean travels as one byte, so any non-zero byte reads back as true.
        isSupportDelay = in.readByte() != 0;
        // readList adds into the list it is given, so a fresh empty list is created first; after a
        // round trip the list is never null, even if it was null before writing.
        zoneStatusList = new ArrayList<>();
        in.readList(zoneStatusList, ZoneStatus.class.getClassLoader());
        zoneAddEnable = in.readInt();
    }

    public static final Creator<SubSystemInfo> CREATOR = new Creator<SubSystemInfo>() {
        @Override
        public SubSystemInfo createFromParcel(Parcel in) {
            return new SubSystemInfo(in);
        }

        @Override
        public SubSystemInfo[] newArray(int size) {
            return new SubSystemInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subsysIdx);
        dest.writeInt(guardType);
        dest.writeInt(enableType);
        dest.writeInt(inDelayTime);
        dest.writeInt(outDelayTime);
        dest.writeInt(maxDelayTime);
        // Example: true is written as 1 and false as 0, which the constructor turns back into a
        // boolean.
        dest.writeByte((byte) (isSupportDelay ? 1 : 0));
        // Each element is written through the parcel's generic value writing, which is why the
        // reader passes ZoneStatus's class loader.
        dest.writeList(zoneStatusList);
        // Written last, after the list, to match the read order.
        dest.writeInt(zoneAddEnable);
    }
}
