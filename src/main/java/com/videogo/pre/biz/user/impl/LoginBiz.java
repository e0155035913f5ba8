/*
 * Signs in to the cloud REST server, keeping the session in CloudApi and the user in
 * UserInfoManager, stores the account name and area in AppConfig, and binds third-party sign-ins.
 * A login reply without a session id becomes an error rather than a success.
 */
package com.videogo.pre.biz.user.impl;

import android.text.TextUtils;

import com.videogo.pre.biz.user.ILoginBiz;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.pre.model.user.LoginInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.MD5Util;

import rx.Observable;
import rx.functions.Func1;

import unnamed.AppConfig;
import unnamed.CloudApi;
import unnamed.UserInfoManager;

class LoginBiz implements ILoginBiz {

    @Override
    public Observable<LoginInfo> login(String account, String password, String thirdId, boolean passwordHashed) {
        // With passwordHashed true the password goes out unchanged; with false its MD5 digest is
        // sent.
        String pwd = passwordHashed ? password : MD5Util.md5(password);
        return RetrofitFactory.getRetrofit().create(UserApi.class)
                .login(account, pwd, thirdId, AppConfig.getInstance().getHardwareCode())
                .flatMap(new Func1<LoginInfo, Observable<LoginInfo>>() {
                    @Override
                    public Observable<LoginInfo> call(LoginInfo loginInfo) {
                        // A login that hands out no session counts as failed, as in the older API.
                        if (TextUtils.isEmpty(loginInfo.getSessionId())) {
                            // flatMap lets this branch end the stream with an error;
                            // TextUtils.isEmpty also treats a null session id as empty.
                            return Observable.error(new VideoGoNetSDKException("session is null", 101069));
                        }
                        // Reached only after the check, so a failed login leaves any earlier
                        // session id in CloudApi.
                        CloudApi.getInstance().setSessionId(loginInfo.getSessionId());
                        // The signed-in user, as the older API keeps it for the account screens.
                        UserInfoManager.getInstance().setUserInfo(CloudApi.toUserInfo(loginInfo.getUserDto()));
                        return Observable.just(loginInfo);
                    }
                });
    }

    @Override
    public void saveData(String userName, String password, String thirdId, String areaCode) {
        AppConfig config = AppConfig.getInstance();
        // Only these two fields are written; nothing goes to the server.
        config.userName = userName;
        config.areaCode = areaCode;
    }

    @Override
    public Observable<Void> bind(String thirdId, String thirdUserName, String thirdPassword, String account, String password) {
        // Unlike login, the account password is always hashed here; the third-party password goes
        // out as given.
        return RetrofitFactory.getRetrofit().create(UserApi.class)
                .bind(thirdId, thirdUserName, thirdPassword, account, MD5Util.md5(password))
                .map(new Func1<BaseResp, Void>() {
                    @Override
                    public Void call(BaseResp baseResp) {
                        // The reply body is dropped: subscribers learn only whether the call
                        // succeeded or failed.
                        return null;
                    }
                });
    }
}
