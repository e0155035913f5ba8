package com.videogo.restful.bean.resp;

import com.videogo.device.PeripheralInfo;

/**
 * A detector of an alarm device as the cloud lists it.
 */
public class DetectorItem {

    public PeripheralInfo convToPeripheralInfo() {
        return new PeripheralInfo();
    }
}
