/*
 * Holds six int status values of a device: defence, diskStatus, onlineStatus, privateStatus,
 * upgradeStatus and upgradeProgress, each with a plain getter and setter. Unlike the JsonField
 * classes beside it, none of its fields carries an annotation. No ranges are checked, so
 * upgradeProgress, for one, takes any int. Every field reads 0 until it is set.
 */
package com.videogo.restful.bean.resp;

public class DevStatus {
    private int defence;
    private int diskStatus;
    private int onlineStatus;
    private int privateStatus;
    private int upgradeStatus;
    /**
     * Stored as given; nothing here holds it to a percentage range or links it to upgradeStatus.
     */
    private int upgradeProgress;

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public int getDiskStatus() {
        return diskStatus;
    }

    public void setDiskStatus(int diskStatus) {
        this.diskStatus = diskStatus;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getPrivateStatus() {
        return privateStatus;
    }

    public void setPrivateStatus(int privateStatus) {
        this.privateStatus = privateStatus;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public int getUpgradeProgress() {
        return upgradeProgress;
    }

    public void setUpgradeProgress(int upgradeProgress) {
        this.upgradeProgress = upgradeProgress;
    }
}
