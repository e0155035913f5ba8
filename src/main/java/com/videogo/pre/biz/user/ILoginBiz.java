package com.videogo.pre.biz.user;

import com.videogo.pre.model.user.LoginInfo;

import rx.Observable;

/**
 * Signing in to the cloud account.
 */
public interface ILoginBiz {

    /**
     * Logs in and makes the returned session the current one. The password is hashed here unless
     * passwordHashed says it already is.
     */
    Observable<LoginInfo> login(String account, String password, String thirdId, boolean passwordHashed);

    /**
     * Keeps the account being logged in to in the app settings.
     */
    void saveData(String userName, String password, String thirdId, String areaCode);

    /**
     * Binds a third-party sign-in to the account.
     */
    Observable<Void> bind(String thirdId, String thirdUserName, String thirdPassword, String account, String password);
}
