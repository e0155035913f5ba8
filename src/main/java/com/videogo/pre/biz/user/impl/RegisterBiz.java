/*
 * Wraps the registration endpoints of UserApi; most methods pass the reply through, while
 * registerUser hashes the password and, once the server answers, writes the new account into
 * AppConfig.
 */
package com.videogo.pre.biz.user.impl;

import com.videogo.pre.biz.user.IRegisterBiz;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.util.MD5Util;

import rx.Observable;
import rx.functions.Action1;

import unnamed.AppConfig;

class RegisterBiz implements IRegisterBiz {

    /**
     * Builds the service anew from RetrofitFactory on every call instead of caching it in a field.
     */
    private static UserApi api() {
        return RetrofitFactory.getRetrofit().create(UserApi.class);
    }

    @Override
    public Observable<BaseResp> getPhoneVerCodeForRegister(String phoneNumber, String identyCode, String imageCode) {
        // The phone number travels in the request's account field.
        return api().getSmsCodeForRegister(phoneNumber, identyCode, imageCode);
    }

    @Override
    public Observable<BaseResp> getEmailVerCode(String email, String identyCode, String imageCode) {
        return api().getEmailCodeForRegister(email, identyCode, imageCode);
    }

    @Override
    public Observable<BaseResp> validatePhoneCode(String account, String smsCode) {
        return api().checkSmsCode(account, smsCode);
    }

    @Override
    public Observable<BaseResp> registerUser(final String userName, final String password, int userType, String email,
            String phoneNumber, String smsCode, int enableFeatureCode, String featureCode, String oAuth,
            String oAuthId, String oAuthAccToken, String areaId, int regType) {
        // The server keeps only the hash of the password. The new account is the one the welcome
        // screen then signs in with, by its user name.
        return api().register(userName, MD5Util.md5(password), userType, email, phoneNumber, smsCode,
                enableFeatureCode, featureCode, oAuth, oAuthId, oAuthAccToken, areaId, regType)
                .doOnNext(new Action1<BaseResp>() {
                    // doOnNext runs for each reply the call emits, before that same reply reaches
                    // the subscriber; an error from the request skips it, so AppConfig is touched
                    // only after the server has answered.
                    @Override
                    public void call(BaseResp baseResp) {
                        AppConfig config = AppConfig.getInstance();
                        config.setUserName(userName);
                        // The password stored here is the argument as given, not the MD5 digest
                        // sent to the server.
                        config.setPassword(password);
                        config.setLoginType(2);
                        config.setRegionCode("");
                    }
                });
    }

    @Override
    public Observable<BaseResp> saveArea(String areaId) {
        return api().saveArea(areaId);
    }
}
