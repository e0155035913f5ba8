/*
 * Small static string helpers: zero padding, reading a stream into text, cutting text between
 * markers, an MD5 digest encoded with BASE64Encoder, a digits-only check and an eight-digit random
 * number.
 */
package com.elvoro.iVMS.base;

import android.text.TextUtils;

import com.elvoro.iVMS.base.md5.BASE64Encoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	public static String formatTwoDigits(int num) {
		// Only values below 10 get a leading zero: 7 gives "07", and 12 gives "12".
		return num >= 10 ? String.valueOf(num) : "0"+String.valueOf(num);
	}
	

	// InputStream->String
	public static String readStream(InputStream input) {
		// readLine drops line terminators, so "a\nb" comes back as "ab". On an IOException the
		// text read so far is returned, and the reader is closed in finally.
		BufferedReader br = new BufferedReader(new InputStreamReader(input));
		StringBuffer buffer = new StringBuffer();
		try {
			String line = null;
			while ((line = br.readLine()) != null) {
				buffer.append(line);
			} 
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return buffer.toString();
	}
	
	public static String substringBetween(String str, String open, String close) {
		// Uses the first open and the first close: "[ab]" with "[" and "]" gives "ab", while "[]"
		// or a close that comes before the open gives null.
		int start = str.indexOf(open);
		int end = str.indexOf(close);
		if (start >= 0 && end >= 0) {
			if (open.length() + start < end) {
				return str.substring(start + open.length(), end);
			}
		}
		return null;
	}
	
	public static String md5Base64(String string) {
		String md5Base64String = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(string.getBytes());
			byte[] encrypt = md5.digest();
			BASE64Encoder base64Encoder = new BASE64Encoder();
			md5Base64String = base64Encoder.encode(encrypt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5Base64String;
	}
	
	//判断是否为数字字符串
	public static boolean isNumeric(String str) { 
		boolean funcStatus = false;
		if(!TextUtils.isEmpty(str))
		{
			Pattern pattern = Pattern.compile("[0-9]*"); 
			Matcher isNum = pattern.matcher(str);
			if(isNum.matches())
				funcStatus = true;
			
		}
		return funcStatus; 
	} 
	
	public static String generateRandomNumber() {
		Random random = new Random();
		// nextInt(90000000) yields 0 to 89999999, so the sum always lies between 10000000 and
		// 99999999.
		return String.valueOf(random.nextInt(90000000)+10000000);
	}
}
