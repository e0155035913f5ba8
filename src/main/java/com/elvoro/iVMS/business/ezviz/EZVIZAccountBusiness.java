/*
 * Manages a single cloud account session for the app. init registers the app services once a
 * context, account and secret are all given. loginAccount then logs in through CloudApi, stores
 * the user, syncs the account's devices and keeps the login info, so later calls return at once.
 * Most methods serialize on one private lock, wrap one CloudApi call and turn a
 * VideoGoNetSDKException into a stored last error code plus a false or null result. Status changes
 * reach registered listeners through setLoginStatus, and logout clears the login info and the
 * network channels so a fresh login can run.
 */
package com.elvoro.iVMS.business.ezviz;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.business.interfaces.IEZVIZAccountBusiness;
import com.videogo.restful.SDKRegistInfo;
import com.videogo.restful.bean.req.LoginInfo;
import com.videogo.restful.bean.req.UserNameEableInfo;
import com.videogo.restful.bean.resp.RegisterRespInfo;
import com.videogo.restful.bean.resp.ServerInfo;
import com.videogo.restful.bean.resp.UserDto;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.accountmgr.VerifyUserNameEnableReq;
import com.videogo.restful.model.accountmgr.VerifyUserNameEnableResp;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.AppErrorManager;
import unnamed.AppServiceRegistry;
import unnamed.CloudApi;
import unnamed.MemoryChannelManager;
import unnamed.ServerInfoHolder;
import unnamed.UserHolder;

public class EZVIZAccountBusiness implements IEZVIZAccountBusiness {

	/**
	 * Set only by init() with a non-null context and a non-empty account and secret, and never
	 * reset to false; loginAccount refuses to run until it is true.
	 */
	private boolean initialized;

	private static EZVIZAccountBusiness instance = null;

	/**
	 * Lazily creates one shared instance; synchronized so two first callers cannot create two.
	 */
	public static synchronized IEZVIZAccountBusiness getInstance() {
		if (null == instance) {
			instance = new EZVIZAccountBusiness();
		}

		return instance;
	}

	// 锁
	private final Object lock;

	// 账户信息
	private UserHolder userData;
	// 登录信息
	private LoginInfo loginInfo;
	// 账户相关配置
	private ServerInfoHolder serverInfo;

	// 登录监听链
	private final ArrayList<LoginStatusListener> listeners;

	/**
	 * Last status passed to setLoginStatus, starting as EZVIZ_LOGOUT; getLoginStatus reads it
	 * without taking the lock.
	 */
	private LoginStatus loginStatus;

	public EZVIZAccountBusiness() {
		this.initialized = false;
		this.lock = new Object();
		this.userData = null;
		this.loginInfo = null;
		this.serverInfo = null;
		this.listeners = new ArrayList<>();
		this.loginStatus = LoginStatus.EZVIZ_LOGOUT;
	}

	@Override
	public final void init(final Context ctx, final String account,
			final String secret) {
		// Invalid arguments leave the object uninitialized without setting any error code.
		synchronized (lock) {
			if (null != ctx && !TextUtils.isEmpty(account)
					&& !TextUtils.isEmpty(secret)) {
				AppServiceRegistry.getInstance().init(ctx);
				this.initialized = true;
			}
		}
	}

	@Override
	public final boolean loginAccount(final boolean hasCaptcha,
			final LoginInfo lrc) {
		boolean result;

		synchronized (lock) {
			// Without a successful init() first, the call fails with error 5607 and listeners are
			// not notified.
			if (!this.initialized) {
				AppErrorManager.getInstance().setLastError(5607);
				result = false;
			} else if (null != this.loginInfo) {
				result = true;
			} else {
				try {
					// Listeners see LOADING before the network call and then LOGIN or, on an SDK
					// error, LOGOUT.
					setLoginStatus(LoginStatus.EZVIZ_LOADING);

					CloudApi.getInstance().login(lrc);

					// 登录，并且获取登录账户配置
					final UserDto ud = CloudApi.getInstance().loginData
							.getUserInfo();
					this.userData = new UserHolder(ud);
					// 保存搜索结构；上次登录的账户与当前账户不同时清空本地设备
					final String lastAccount = AppPreference.getInstance()
							.getAccountUsername();
					// accountChanged is false when no account was saved, or the saved name equals
					// the index code ignoring case, or equals the email or phone exactly;
					// otherwise local devices are cleared before syncing. Example: a saved "cam1"
					// against index code "CAM1" gives false, and a saved name matching none of the
					// three gives true.
					EZVIZAccountDeviceBusiness.getInstance().syncDevices(
							TextUtils.isEmpty(lastAccount) ? false
									: lastAccount.toUpperCase(Locale.getDefault())
											.equals(this.userData.user.getIndexCode()
													.toUpperCase(Locale.getDefault())) ? false
									: lastAccount.equals(this.userData.user.getEmail()) ? false
									: !lastAccount.equals(this.userData.user.getPhone()),
							this.userData.user.getIndexCode());
					// Set only after login and device sync completed, so the early return above
					// fires only after a full success.
					this.loginInfo = lrc;

					// 登陆成功，设置回调
					setLoginStatus(LoginStatus.EZVIZ_LOGIN);
					result = true;
				} catch (final VideoGoNetSDKException e) {
					e.printStackTrace();
					final int errorcode = e.getErrorCode();
					int code = errorcode;

					// Error 101013 is split by the caller's captcha flag into 1010131 with a
					// captcha and 1010132 without, so the caller can tell the two cases apart from
					// the last error.
					if (101013 == errorcode) {
						if (hasCaptcha) {
							code = 1010131;
						} else {
							code = 1010132;
						}
					}

					AppErrorManager.getInstance().setLastError(code);
					setLoginStatus(LoginStatus.EZVIZ_LOGOUT);
					result = false;
				}
			}
		}

		return result;
	}

	@Override
	public final void logout() {
		synchronized (lock) {
			try {
				CloudApi.getInstance().logout();
			} catch (final VideoGoNetSDKException e) {
				e.printStackTrace();
			}

			// Local state is reset even when the cloud logout fails with an SDK error; userData
			// and serverInfo are kept.
			setLoginStatus(LoginStatus.EZVIZ_LOGOUT);
			this.loginInfo = null;
			MemoryChannelManager.getInstance().removeNetworkChannels();
		}
	}

	@Override
	public final LoginStatus getLoginStatus() {
		return this.loginStatus;
	}

	@Override
	public final ServerInfoHolder getServerInfo() {
		synchronized (lock) {
			try {
				// Fetched once and cached; on an error the field stays null, so null is returned
				// and the next call tries again.
				if (null == this.serverInfo) {
					final ServerInfo si = CloudApi.getInstance()
							.getServerInfo();
					this.serverInfo = new ServerInfoHolder(si);
				}
			} catch (final VideoGoNetSDKException e) {
				e.printStackTrace();
				AppErrorManager.getInstance().setLastError(e.getErrorCode());
			}
		}

		return this.serverInfo;
	}

	@Override
	public final UserHolder getUserInfo() {
		synchronized (lock) {
			return this.userData;
		}
	}

	@Override
	public final Drawable loadCaptchaImage(final String logoUrl) {
		synchronized (lock) {
			CloudApi.getInstance();
			// Runs under the account lock, so it waits for any login in progress.
			return CloudApi.loadCaptchaImage(logoUrl);
		}
	}

	@Override
	public final boolean requestBindSmsCode(final String account,
			final String vcode) {
		synchronized (lock) {
			try {
				return CloudApi.getInstance()
						.requestBindSmsCode(account, vcode);
			} catch (final VideoGoNetSDKException e) {
				e.printStackTrace();
				AppErrorManager.getInstance().setLastError(e.getErrorCode());
				return false;
			}
		}
	}

	@Override
	public final boolean verifySmsCode(final String smsCode, final String sign) {
		synchronized (lock) {
			try {
				return CloudApi.getInstance().verifySmsCode(smsCode, sign);
			} catch (final VideoGoNetSDKException e) {
				e.printStackTrace();
				AppErrorManager.getInstance().setLastError(e.getErrorCode());
				return false;
			}
		}
	}

	@Override
	public final boolean resetPassword(final String smsCode, String sign,
			final String pass) {
		synchronized (lock) {
			try {
				CloudApi.getInstance().resetPassword(smsCode, sign, pass);
				return true;
			} catch (final VideoGoNetSDKException e) {
				e.printStackTrace();
				AppErrorManager.getInstance().setLastError(e.getErrorCode());
				return false;
			}
		}
	}

	@Override
	public final RegisterRespInfo register(final boolean isPhone,
			final String account, final String pass,
			final String countryCode, final String code, final String email,
			final String sign) {
		synchronized (lock) {
			final SDKRegistInfo sdkRegistInfo;

			// Phone registration fills the country code and code; email registration leaves the
			// country code empty and fills the sign and the email instead. Both pass the password
			// twice, the hardware code and the account again.
			if (isPhone) {
				sdkRegistInfo = new SDKRegistInfo(account, pass, pass, "", "",
						countryCode, code, "", "", "", AppPreference
								.getInstance().getHardwareCode(), account, "");
			} else {
				sdkRegistInfo = new SDKRegistInfo(account, pass, pass, "", "",
						"", sign, "", "", email, AppPreference.getInstance()
								.getHardwareCode(), account, "");
			}

			try {
				// Returns null rather than false on failure, with the error code left in
				// AppErrorManager.
				return CloudApi.getInstance().registerUser(sdkRegistInfo);
			} catch (final VideoGoNetSDKException e) {
				e.printStackTrace();
				AppErrorManager.getInstance().setLastError(e.getErrorCode());
				return null;
			}
		}
	}

	@Override
	public final boolean updatePassword(final String newPass,
			final String oldPass) {
		synchronized (this.lock) {
			try {
				return CloudApi.getInstance().modifyPassword(newPass, oldPass);
			} catch (final VideoGoNetSDKException e) {
				e.printStackTrace();
				AppErrorManager.getInstance().setLastError(e.getErrorCode());
				return false;
			}
		}
	}

	@Override
	public final void addLoginListener(final LoginStatusListener listener) {
		// Guarded by the list's own monitor rather than lock, so listeners can be added or removed
		// while a login holds lock.
		synchronized (this.listeners) {
			this.listeners.add(listener);
		}
	}

	@Override
	public final void removeLoginListener(final LoginStatusListener listener) {
		synchronized (this.listeners) {
			this.listeners.remove(listener);
		}
	}

	@Override
	public final boolean isAccountValid(final String account) {
		synchronized (this.lock) {
			try {
				final CloudApi api = CloudApi.getInstance();
				final UserNameEableInfo uei = new UserNameEableInfo();
				uei.setUserName(account);
				final VerifyUserNameEnableReq verify = new VerifyUserNameEnableReq();
				final VerifyUserNameEnableResp resp = new VerifyUserNameEnableResp();
				// The result comes only from whether post throws: any completed post returns true,
				// and resp is not read here.
				api.apiClient.post(verify.buidParams(uei), "/api/user/verify",
						resp);
				return true;
			} catch (final VideoGoNetSDKException e) {
				e.printStackTrace();
				AppErrorManager.getInstance().setLastError(e.getErrorCode());
				return false;
			}
		}
	}

	/**
	 * Callers hold lock. Listeners run synchronously on the caller's thread in registration order.
	 * They are notified from a copy of the list, so adding or removing a listener meanwhile only
	 * affects later notifications.
	 */
	private void setLoginStatus(final LoginStatus status) {
		this.loginStatus = status;

		final ArrayList<LoginStatusListener> snapshot;
		synchronized (this.listeners) {
			snapshot = new ArrayList<>(this.listeners);
		}

		for (final LoginStatusListener listener : snapshot) {
			listener.onLoginStatusChanged(status);
		}
	}
}
