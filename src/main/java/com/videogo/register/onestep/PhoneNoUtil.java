package com.videogo.register.onestep;

/**
 * Phone numbers as the user types them ("138 0013-8000") and as the requests send them.
 */
public class PhoneNoUtil {
    private static final int MIN_LENGTH = 5;
    private static final int MAX_LENGTH = 20;

    /** The digits of the number; "" when they are too few or too many for a phone number. */
    public static String getRealPhoneNo(String phoneNo) {
        if (phoneNo == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < phoneNo.length(); i++) {
            char c = phoneNo.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        if (sb.length() < MIN_LENGTH || sb.length() > MAX_LENGTH) {
            return "";
        }
        return sb.toString();
    }

    /** The number as requests send it: its digits without the leading zeros of a trunk prefix. */
    public static String formatPhoneNo(String phoneNo) {
        String digits = getRealPhoneNo(phoneNo);
        int i = 0;
        while (i < digits.length() - 1 && digits.charAt(i) == '0') {
            i++;
        }
        return digits.substring(i);
    }
}
