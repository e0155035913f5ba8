package com.elvoro.iVMS.business.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.videogo.restful.bean.req.LoginInfo;
import com.videogo.restful.bean.resp.RegisterRespInfo;

import unnamed.ServerInfoHolder;
import unnamed.UserHolder;

/**
 * 萤石云账号管理接口
 */
public interface IEZVIZAccountBusiness {

    /**
     * 萤石云登陆状态
     */
    enum LoginStatus {
        /**
         * Initial value returned by getLoginStatus before any login, and the state expected after
         * logout.
         */
        EZVIZ_LOGOUT, // 未登陆状态
        /**
         * Intermediate state between EZVIZ_LOGOUT and EZVIZ_LOGIN.
         */
        EZVIZ_LOADING, // 正在登陆状态
        EZVIZ_LOGIN // 已登陆状态
    }

    // 注册登陆状态监听
    void addLoginListener(LoginStatusListener listener);
    // 移除登陆状态监听
    void removeLoginListener(LoginStatusListener listener);

    /**
     * 登录
     *
     * @param context  上下文
     * @param user     用户名
     * @param password 密码
     */
    void init(final Context context, String user, String password);

    /**
     * 登出
     */
    void logout();

    /**
     * 检查账号是否合法
     *
     * @param account 账号/手机号
     * @param nickname 用户昵称
     * @param password 密码
     * @return true -- 合法, false 不合法
     */
    boolean resetPassword(String account, String nickname, String password);

    /**
     * 登陆
     */
    boolean loginAccount(boolean isPhone, LoginInfo loginInfo);

    /**
     * 获取账号信息
     */
    ServerInfoHolder getServerInfo();

    /**
     * 获取用户信息
     */
    UserHolder getUserInfo();

    /**
     * 更新密码
     */
    boolean updatePassword(String oldPwd, String newPwd);

    /**
     * 账号检测
     */
    boolean requestBindSmsCode(String user, String password);

    /**
     * 是否已设置密码
     *
     * @param nickname 用户昵称
     * @param password 密码
     */
    boolean verifySmsCode(String nickname, String password);

    /**
     * Checks a single account or phone number string.
     */
    boolean isAccountValid(String account);

    /**
     * 获取登陆的状态
     */
    LoginStatus getLoginStatus();

    /**
     * 用户注册
     */
	  RegisterRespInfo register(boolean isPhoneCode, String nickName, String email, String countryCode, String password, String verifyCode,
              String productName);

    /**
     * 获取logo图片
     */
    Drawable loadCaptchaImage(String logoUrl);

    /*
     * 登录状态接口
     */
    public interface LoginStatusListener {
        /**
         * Receives the new status on each change; register through addLoginListener and unregister
         * through removeLoginListener.
         */
        void onLoginStatusChanged(LoginStatus status);
    }
}
