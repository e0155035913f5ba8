/*
 * Keeps the app's settings in the private "system_config" SharedPreferences file, reached through
 * one lazily created shared instance. Its public context field must be assigned before any
 * accessor runs, because every accessor starts by calling context.getSharedPreferences. Each
 * getter reads a key with a fixed default, and each setter writes it with apply(), which updates
 * the in-memory values at once and writes to disk in the background. The password and the saved
 * account username and password pass through StringEncryptBusiness: setters store the aesEncrypt
 * result, and getters return aesDecrypt of the stored text.
 */
package com.elvoro.iVMS.app.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.elvoro.iVMS.database.business.StringEncryptBusiness;

import unnamed.CloudApi;

public class AppPreference {
	private static AppPreference		instance		= null;
	public  Context						context			= null;

	public String						randomStr	= null;
	public boolean						firstLaunch		= false;

	/**
	 * Creates the instance on the first call and returns that same one afterwards; a new instance
	 * has a null context until a caller sets it.
	 */
	public static AppPreference getInstance() {
		if (instance == null) {
			instance = new AppPreference();
		}
		return instance;
	}

	public final String getPassword() {
		SharedPreferences shared = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
		String encodeStr = shared.getString("password", "");
		return StringEncryptBusiness.getInstance().aesDecrypt(encodeStr);
	}

	public final void setPassword(String password) {
		SharedPreferences shared = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.putString("password", StringEncryptBusiness.getInstance().aesEncrypt(password));
		editor.apply();
	}
	
	public final void setAccountAutoLogin(boolean enable) {
		SharedPreferences shared = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.putBoolean("is_sp7_account_auto_login", enable);
		editor.apply();
	}
	
	public final boolean isAccountAutoLogin() {
		SharedPreferences shared = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
		return shared.getBoolean("is_sp7_account_auto_login", false);
	}

	/**
	 * Both values are encrypted before the editor opens, and both keys go into one editor, so a
	 * single apply() stores them together.
	 */
	public final void setAccount(String username, String password) {
		String accountPassword = StringEncryptBusiness.getInstance().aesEncrypt(password);
		String accountUsername = StringEncryptBusiness.getInstance().aesEncrypt(username);
		SharedPreferences shared = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.putString("sp7_account_username", accountUsername);
		editor.putString("sp7_account_password", accountPassword);
		editor.apply();
	}
	
	public final String getAccountUsername() {
		SharedPreferences shared	= context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
		String username				= shared.getString("sp7_account_username", "");
		return StringEncryptBusiness.getInstance().aesDecrypt(username);
	}

	public final String getAccountPassword() {
		SharedPreferences shared	= context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
		String password				= shared.getString("sp7_account_password", "");
		return StringEncryptBusiness.getInstance().aesDecrypt(password);
	}
	
    // Re-stores the saved account with the current encryption
    public final void migrateAccountEncryption() {
        // Runs only if at least one account key exists. The stored strings are read as they are,
        // without aesDecrypt, and setAccount encrypts each of them again before writing both keys.
        // A key that was absent is read as "" and is written as well.
        SharedPreferences shared = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
        boolean containKey = (shared.contains("sp7_account_password") || shared.contains("sp7_account_username"));
        if (containKey) {
            String username = context.getSharedPreferences("system_config", Context.MODE_PRIVATE).getString("sp7_account_username", "");
            String password = context.getSharedPreferences("system_config", Context.MODE_PRIVATE).getString("sp7_account_password", "");
            setAccount(username, password);
        }
    }

	public final void setLastLanguageChinese(Boolean isLastLanguageChinese) {
		SharedPreferences shared = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
		Editor editor = shared.edit();
		editor.putBoolean("is_last_language_chinese", isLastLanguageChinese);
		editor.apply();
	}

	public final boolean isLastLanguageChinese() {
		SharedPreferences shared = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
		// Defaults to true when the key has never been written.
		return shared.getBoolean("is_last_language_chinese", true);
	}

	/**
	 * The code is generated from CloudApi.getDeviceSign only while the stored value is empty, then
	 * saved, so later calls return the saved code instead of asking again.
	 */
	public final String getHardwareCode() {
		SharedPreferences shared = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
		String hardwareCode = shared.getString("hardware_code", "");
		if("".equals(hardwareCode)) {
			hardwareCode = CloudApi.getDeviceSign();
			Editor editor = shared.edit();
			editor.putString("hardware_code", hardwareCode);
			editor.apply();
		}
		return hardwareCode;
    }

	public final int getCurrentVersionCode() {
		SharedPreferences shared = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
		// Returns 0 while the key is absent.
		return shared.getInt("current_version_code", 0);
	}

	public final void setWindowMode(int windowMode) {
		SharedPreferences shared = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
		Editor edit = shared.edit();
		edit.putInt("window_mode", windowMode);
		edit.apply();
    }

	public final int getWindowMode() {
		SharedPreferences shared = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
		// Falls back to window mode 2 until setWindowMode stores a value.
		return shared.getInt("window_mode", 2);
	}

	public final int getCountryValue() {
		SharedPreferences shared = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
		// Returns -1 while no country value has been stored.
		return shared.getInt("country_value", -1);
	}

	public final void setRegionDdnsAddr(String param) {
		SharedPreferences shared = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
		Editor edit = shared.edit();
		edit.putString("region_ddns_addr", param);
		edit.apply();
	}

	public final void setRegionAlarmAddr(String param) {
		SharedPreferences shared = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
		Editor edit = shared.edit();
		edit.putString("region_alarm_addr", param);
		edit.apply();
	}

	public final String getNotificationId() {
		SharedPreferences shared = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
		return shared.getString("notification_id", "");
	}

	public final String getRandomStr() {
		SharedPreferences shared = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
		// Returns "10000000" when no random string has been stored.
		return shared.getString("random_str", "10000000");
	}

}
