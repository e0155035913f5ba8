package com.videogo.pre.biz.user;

import com.videogo.pre.http.bean.BaseResp;

import rx.Observable;

/**
 * Registering a new account.
 */
public interface IRegisterBiz {

    Observable<BaseResp> getPhoneVerCodeForRegister(String phoneNumber, String identyCode, String imageCode);

    Observable<BaseResp> getEmailVerCode(String email, String identyCode, String imageCode);

    Observable<BaseResp> validatePhoneCode(String account, String smsCode);

    /**
     * regType tells how the account registers: 1 with a phone number, 2 with an email address.
     */
    Observable<BaseResp> registerUser(String userName, String password, int userType, String email,
            String phoneNumber, String smsCode, int enableFeatureCode, String featureCode, String oAuth,
            String oAuthId, String oAuthAccToken, String areaId, int regType);

    Observable<BaseResp> saveArea(String areaId);
}
