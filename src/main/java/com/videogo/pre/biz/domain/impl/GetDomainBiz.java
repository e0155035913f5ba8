/*
 * Wraps two cloud calls as RxJava streams: getDomain fetches an area's domain, stores it in
 * AppConfig and resets the Retrofit base URL type, and getSharedDevice fetches one page of shared
 * devices. Both build their service from RetrofitFactory.getRetrofit() at call time rather than
 * holding it, so a call made after getDomain's reset can go through the Retrofit built for the new
 * domain.
 */
package com.videogo.pre.biz.domain.impl;

import com.videogo.pre.biz.domain.IGetDomainBiz;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.device.ShareDeviceListResp;
import com.videogo.pre.http.bean.user.AreaDomainResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.pre.model.domain.ShareDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

import unnamed.AppConfig;

class GetDomainBiz implements IGetDomainBiz {

    @Override
    public Observable<String> getDomain(int areaId) {
        return RetrofitFactory.getRetrofit().create(UserApi.class).getAreaDomain(areaId)
                .map(new Func1<AreaDomainResp, String>() {
                    @Override
                    public String call(AreaDomainResp resp) {
                        // The domain is stored before the reset so the Retrofit built next can
                        // read it; these side effects run only when a reply arrives.
                        AppConfig.getInstance().setAreaDomain(resp.domain);
                        // The next Retrofit is built for the new domain.
                        RetrofitFactory.resetBaseUrlType();
                        return resp.domain;
                    }
                });
    }

    @Override
    public Observable<List<ShareDeviceInfo>> getSharedDevice(int pageStart, int pageSize) {
        return RetrofitFactory.getRetrofit().create(DeviceApi.class).getSharedDevices(pageStart, pageSize)
                .map(new Func1<ShareDeviceListResp, List<ShareDeviceInfo>>() {
                    @Override
                    public List<ShareDeviceInfo> call(ShareDeviceListResp resp) {
                        // A missing list becomes an empty one, so subscribers can iterate without
                        // a null check.
                        return resp.shareDevices != null ? resp.shareDevices : new ArrayList<ShareDeviceInfo>();
                    }
                });
    }
}
