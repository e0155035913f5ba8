/*
 * Hands the SMS code check straight to UserApi.checkSmsCode, the same endpoint RegisterBiz uses,
 * and passes the reply through unchanged.
 */
package com.videogo.pre.biz.user.impl;

import com.videogo.pre.biz.user.IPasswordBiz;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.core.RetrofitFactory;

import rx.Observable;

class PasswordBiz implements IPasswordBiz {

    @Override
    public Observable<BaseResp> validatePhoneCode(String account, String smsCode) {
        return RetrofitFactory.getRetrofit().create(UserApi.class).checkSmsCode(account, smsCode);
    }
}
