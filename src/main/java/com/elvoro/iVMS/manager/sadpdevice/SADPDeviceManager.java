/*
 * Process-wide store of discovered devices keyed by serialNo, exposed through the SadpDeviceStore
 * interface. Every method holds the same lock object while touching the list, and getDevices hands
 * out a copy so callers can iterate without the lock.
 */
package com.elvoro.iVMS.manager.sadpdevice;

import com.elvoro.iVMS.entity.SADPDevice;

import java.util.ArrayList;

import unnamed.SadpDeviceStore;

public class SADPDeviceManager implements SadpDeviceStore {
    private static SADPDeviceManager instance;
    private final ArrayList<SADPDevice> devices = new ArrayList<>();
    private Object lock = new Object();

    public static synchronized SadpDeviceStore getInstance(){
        if (instance == null){
            instance = new SADPDeviceManager();
        }

        return instance;
    }

    /**
     * Appends even when an entry with the same serialNo already exists; contains is the
     * serial-based check.
     */
    @Override
    public final void addDevice(SADPDevice device) {
        synchronized (lock) {
            devices.add(device);
        }
    }

    /**
     * Overwrites address, port, mask, gateway, activation and software version on the first stored
     * entry with the same serialNo, keeping that object in place; returns false when no entry
     * matches.
     */
    @Override
    public final boolean updateDevice(SADPDevice device) {
        boolean ret = false;
        synchronized (lock) {
            for (SADPDevice d : devices) {
                if (d.serialNo.equals(device.serialNo)) {
                    d.ipv4Address = device.ipv4Address;
                    d.port = device.port;
                    d.subnetMask = device.subnetMask;
                    d.gateway = device.gateway;
                    d.activated = device.activated;
                    d.softwareVersion = device.softwareVersion;
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    @Override
    public final void removeDevice(SADPDevice device) {
        synchronized (lock) {
            if(device != null){
                for (SADPDevice d : devices){
                    if (device.serialNo.equals(d.serialNo)) {
                        // Breaking right after remove keeps the for-each iterator from advancing
                        // over a modified list, which would throw ConcurrentModificationException.
                        devices.remove(d);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public final ArrayList<SADPDevice> getDevices() {
        synchronized (lock) {
            // The clone is shallow: the list is new, but the SADPDevice objects are shared, so
            // later updateDevice calls show through it.
            return (ArrayList<SADPDevice>) devices.clone();
        }
    }

    @Override
    public final void clear() {
        synchronized (lock){
            devices.clear();
        }
    }

    @Override
    public final boolean contains(SADPDevice device) {
        synchronized (lock) {
            for (SADPDevice d : devices){
                if (d.serialNo.equals(device.serialNo))
                    return true;
            }
        }

        return false;
    }
}
