/*
 * Adds, deletes and updates devices through UserApi calls, each returned as an Observable<Void>
 * that signals only completion or error. Adding also records the new serial on the shared
 * AppConfig singleton.
 */
package com.videogo.pre.biz.device.impl;

import com.videogo.pre.biz.device.IPyronixBiz;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.core.RetrofitFactory;

import unnamed.AppConfig;
import rx.functions.Func1;
import rx.Observable;

public class PyronixBiz implements IPyronixBiz {
    @Override
    public Observable<Void> addPyronixDevice(String session, final String deviceSerial ) {
        // A fresh UserApi proxy is created from the shared Retrofit instance on every call, and
        // none is kept in a field.
        return RetrofitFactory.getRetrofit().create(UserApi.class)
                .addPyronixDevice(session, deviceSerial)
                .map(new Func1<BaseResp, Void>() {
                    @Override
                    public Void call(BaseResp baseResp) {
                        // The serial is set inside map, so it is recorded only once a response
                        // arrives for a subscribed caller; a failed request skips this step and
                        // leaves the previous value.
                        AppConfig.getInstance().addedDeviceSerial = deviceSerial;
                        return null;
                    }
                });
    }

    @Override
    public Observable<Void> deletePyronixDevice(String session, String serial) {
        return RetrofitFactory.getRetrofit().create(UserApi.class)
                .deletePyronixDevice(session, serial)
                .map(new Func1<BaseResp, Void>() {
                    @Override
                    public Void call(BaseResp baseResp) {
                        // Delete and update keep nothing from the reply.
                        return null;
                    }
                });
    }

    @Override
    public Observable<Void> updatePyronixDevice(String session, String serial) {
        return RetrofitFactory.getRetrofit().create(UserApi.class)
                .updatePyronixDevice(session, serial)
                .map(new Func1<BaseResp, Void>() {
                    @Override
                    public Void call(BaseResp baseResp) {
                        return null;
                    }
                });
    }


}
