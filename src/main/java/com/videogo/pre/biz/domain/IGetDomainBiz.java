package com.videogo.pre.biz.domain;

import com.videogo.pre.model.domain.ShareDeviceInfo;

import java.util.List;

import rx.Observable;

/**
 * The server domain of an area, and the devices other accounts share with this one.
 */
public interface IGetDomainBiz {

    /**
     * Fetches the domain that serves the area and makes it the one the app talks to.
     */
    Observable<String> getDomain(int areaId);

    Observable<List<ShareDeviceInfo>> getSharedDevice(int pageStart, int pageSize);
}
