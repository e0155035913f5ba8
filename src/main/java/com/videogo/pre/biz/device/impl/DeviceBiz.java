/*
 * Wraps two device HTTP calls, each on a DeviceApi proxy made from the shared Retrofit instance,
 * and reshapes the replies: the hiddns configuration call reports only completion or failure,
 * while the share query yields just the list of other accounts.
 */
package com.videogo.pre.biz.device.impl;

import com.videogo.pre.biz.device.IDeviceBiz;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.device.DeviceShareResp;
import com.videogo.pre.http.core.RetrofitFactory;

import java.util.List;

import rx.functions.Func1;
import rx.Observable;

public class DeviceBiz implements IDeviceBiz {
    @Override
    public Observable<Void> setHiddnsConfig(String ezUrl, String serial, int port, int status, int clientFilter) {
        // The reply body is dropped; each response becomes a single null item, so subscribers
        // learn only that the request finished.
        return RetrofitFactory.getRetrofit().create(DeviceApi.class)
                .setHiddnsConfig(ezUrl, serial, port, status, clientFilter)
                .map(new Func1<BaseResp, Void>() {
                    @Override
                    public Void call(BaseResp baseResp) {
                        return null;
                    }
                });
    }

    @Override
    public Observable<List<String>> getDeviceHasShared(String serial, String session) {
        return RetrofitFactory.getRetrofit().create(DeviceApi.class).getDeviceSharedData(serial, session)
                .map(new Func1<DeviceShareResp, List<String>>() {
                    @Override
                    public List<String> call(DeviceShareResp deviceShareResp) {
                        // Passes the response's accountOther list through unchanged, with no
                        // copying or filtering.
                        return deviceShareResp.accountOther;
                    }
                });
    }
}
