/*
 * Holds one local device's name, registration mode, address, port, domain and credentials for a QR
 * code, together with a UI selection flag. It can turn a list of them into
 * MobileUtility.QRDeviceInfo entries. All values except the selection flag are set only in the
 * constructor and read through getters, and isSelected is the only field that changes afterwards.
 */
package com.elvoro.iVMS.entity;

import com.hik.mobileutility.MobileUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码中的一个本地设备
 */
public class LocalDeviceQRCodeInfo {
    private String deviceName = "";
    /**
     * DeviceConstant.REG_MODE_TYPE_ENUM 的取值
     */
    private int regType = 0;
    private String address = "";
    private int port = 0;
    private String domain = "";
    private String userName = "";
    private String password = "";
    /**
     * Not part of the QR data, and switchToQrDeviceInfos never copies it.
     */
    private boolean isSelected = false;

    public LocalDeviceQRCodeInfo(String deviceName, int regType, String address, int port, String domain,
            String userName, String password) {
        this.deviceName = deviceName;
        this.regType = regType;
        this.address = address;
        this.port = port;
        this.domain = domain;
        this.userName = userName;
        this.password = password;
    }

    public final String getDeviceName() {
        return deviceName;
    }

    public final int getRegType() {
        return regType;
    }

    public final String getAddress() {
        return address;
    }

    public final int getPort() {
        return port;
    }

    public final String getDomain() {
        return domain;
    }

    public final String getUserName() {
        return userName;
    }

    public final String getPassword() {
        return password;
    }

    public final boolean getIsSelected() {
        return isSelected;
    }

    public final void setIsSelected(boolean selected) {
        this.isSelected = selected;
    }

    /**
     * The entries the QR string is built from, in list order.
     */
    public static List<MobileUtility.QRDeviceInfo> switchToQrDeviceInfos(List<LocalDeviceQRCodeInfo> infos) {
        // Creates one new QRDeviceInfo per input, in the same order. An empty list gives an empty
        // result, and a null list throws NullPointerException.
        List<MobileUtility.QRDeviceInfo> result = new ArrayList<MobileUtility.QRDeviceInfo>();
        for (LocalDeviceQRCodeInfo info : infos) {
            MobileUtility.QRDeviceInfo qr = new MobileUtility.QRDeviceInfo();
            // Fields are assigned directly, so a null string given to the constructor reaches the
            // QR entry as null.
            qr.name = info.deviceName;
            qr.regMode = info.regType;
            qr.address = info.address;
            qr.port = info.port;
            qr.domain = info.domain;
            qr.userName = info.userName;
            qr.password = info.password;
            result.add(qr);
        }
        return result;
    }
}
