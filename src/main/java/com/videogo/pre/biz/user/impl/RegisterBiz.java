package com.videogo.pre.biz.user.impl;

import com.videogo.pre.biz.user.IRegisterBiz;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.util.MD5Util;

import rx.Observable;

class RegisterBiz implements IRegisterBiz {

    private static UserApi api() {
        return RetrofitFactory.getRetrofit().create(UserApi.class);
    }

    @Override
    public Observable<BaseResp> getPhoneVerCodeForRegister(String phoneNumber, String identyCode, String imageCode) {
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
    public Observable<BaseResp> registerUser(String userName, String password, int userType, String email,
            String phoneNumber, String smsCode, int enableFeatureCode, String featureCode, String oAuth,
            String oAuthId, String oAuthAccToken, String areaId, int regType) {
        // The server keeps only the hash of the password.
        return api().register(userName, MD5Util.md5(password), userType, email, phoneNumber, smsCode,
                enableFeatureCode, featureCode, oAuth, oAuthId, oAuthAccToken, areaId, regType);
    }

    @Override
    public Observable<BaseResp> saveArea(String areaId) {
        return api().saveArea(areaId);
    }
}
