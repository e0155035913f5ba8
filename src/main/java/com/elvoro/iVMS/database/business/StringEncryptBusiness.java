/*
 * Encrypts strings with a triple-DES helper held by a lazily created singleton, and wraps AES-CBC
 * encryption and decryption through MobileUtility, passing the random string stored in
 * AppPreference as the second argument. Every method returns an empty string for null or empty
 * input.
 */
package com.elvoro.iVMS.database.business;

import android.text.TextUtils;

import com.hik.mobileutility.MobileUtility;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.base.des.StringEncrypUtil;

public class StringEncryptBusiness {
	private StringEncrypUtil encrypter = null;
	private static StringEncryptBusiness instance;

	public StringEncryptBusiness() {
		try {
			// If this constructor throws, the exception is only printed and encrypter stays null.
			this.encrypter = new StringEncrypUtil("DESede", "DESEDE_KEY_PLACEHOLDER");
		} catch (StringEncrypUtil.EncryptionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The method is synchronized, so concurrent first calls build only one shared instance; the
	 * public constructor can still create others.
	 */
	public static synchronized StringEncryptBusiness getInstance() {
		if (null == instance) {
			instance = new StringEncryptBusiness();
		}
		return instance;
	}

	public final String encrypt(String value) {
		if (!TextUtils.isEmpty(value)) {
			String result = "";
			try {
				// With a null encrypter this call throws, the catch below prints it, and the
				// method returns "".
				result = this.encrypter.encrypt(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		return "";
	}

	public static String aesDecrypt(String randomKey) {
		return !TextUtils.isEmpty(randomKey) ? MobileUtility.getInstance().AES_CBC_Decrypt(randomKey, AppPreference.getInstance().getRandomStr()) : "";
	}

	public static String aesEncrypt(String randomKey) {
		return !TextUtils.isEmpty(randomKey) ? MobileUtility.getInstance().AES_CBC_Encrypt(randomKey, AppPreference.getInstance().getRandomStr()) : "";
	}
}
