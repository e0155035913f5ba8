/*
 * Manages the terminal's experience account: weakRegister asks the server for an account in an
 * area and stores its name under PreferenceKey.ACCOUNT, and weakValidate later logs in with the
 * name read from there. Every request carries the hardware code from AppConfig as featureCode. A
 * successful weak login sets the CloudApi session but, unlike LoginBiz.login, sets no user info.
 */
package com.videogo.pre.biz.weakUser.impl;

import android.text.TextUtils;

import com.videogo.pre.biz.weakUser.IWeakUserBiz;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.user.OpenWeakUserResp;
import com.videogo.pre.http.bean.user.WeakRegisterResp;
import com.videogo.pre.http.bean.user.WeakUserListResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.pre.model.user.LoginInfo;
import com.videogo.pre.model.weakUser.WeakCameraUser;
import com.videogo.restful.exception.VideoGoNetSDKException;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

import unnamed.AppConfig;
import unnamed.CloudApi;
import unnamed.PreferenceKey;

/**
 * The experience (weak) account of this terminal. Its name is kept in PreferenceKey.ACCOUNT.
 */
public class WeakUserBiz implements IWeakUserBiz {

    /**
     * Holds no state; each method gets its service through api().
     */
    public WeakUserBiz() {
    }

    private static UserApi api() {
        return RetrofitFactory.getRetrofit().create(UserApi.class);
    }

    @Override
    public Observable<String> weakRegister(int areaId) {
        return api().weakRegister(areaId, AppConfig.getInstance().getHardwareCode())
                .map(new Func1<WeakRegisterResp, String>() {
                    @Override
                    public String call(WeakRegisterResp resp) {
                        // Stored before the name is emitted, so a subscriber that then calls
                        // weakValidate finds it.
                        PreferenceKey.ACCOUNT.set(resp.account);
                        return resp.account;
                    }
                });
    }

    @Override
    public Observable<Void> weakValidate() {
        return api().weakLogin(PreferenceKey.ACCOUNT.get(), AppConfig.getInstance().getHardwareCode())
                .flatMap(new Func1<LoginInfo, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(LoginInfo loginInfo) {
                        if (TextUtils.isEmpty(loginInfo.getSessionId())) {
                            // Same failure rule as LoginBiz.login: an empty or null session id
                            // becomes an error with the same code.
                            return Observable.error(new VideoGoNetSDKException("session is null", 101069));
                        }
                        CloudApi.getInstance().setSessionId(loginInfo.getSessionId());
                        // Emits a single null item, so subscribers see one onNext followed by
                        // completion.
                        return Observable.just(null);
                    }
                });
    }

    @Override
    public Observable<Integer> openWeakUser() {
        return api().openWeakUser(AppConfig.getInstance().getHardwareCode())
                .map(new Func1<OpenWeakUserResp, Integer>() {
                    @Override
                    public Integer call(OpenWeakUserResp resp) {
                        // The reply is reduced to its enable flag.
                        return resp.enable;
                    }
                });
    }

    /**
     * The terminals bound to the device through experience accounts.
     */
    public Observable<List<WeakCameraUser>> weakUserList(String deviceSerial) {
        // Not declared in IWeakUserBiz, so callers need a WeakUserBiz reference; a missing list
        // comes back empty.
        return api().getWeakUsers(deviceSerial)
                .map(new Func1<WeakUserListResp, List<WeakCameraUser>>() {
                    @Override
                    public List<WeakCameraUser> call(WeakUserListResp resp) {
                        return resp.weakUsers != null ? resp.weakUsers : new ArrayList<WeakCameraUser>();
                    }
                });
    }
}
