/*
 * Declares one step: asking the server whether the SMS code sent to an account is right.
 */
package com.videogo.pre.biz.user;

import com.videogo.pre.http.bean.BaseResp;

import rx.Observable;

/**
 * Retrieving a forgotten password.
 */
public interface IPasswordBiz {

    Observable<BaseResp> validatePhoneCode(String account, String smsCode);
}
