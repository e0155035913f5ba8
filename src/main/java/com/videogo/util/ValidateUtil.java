/*
 * Small boolean checks. Each text check returns false on null or empty text rather than throwing;
 * LocalValidate's validators use isSameCharacter from here.
 */
package com.videogo.util;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Checks of the user name and password rules on the register and password screens.
 */
public class ValidateUtil {
    /**
     * Same rule as LocalValidate's mobile check: an optional leading plus, then 6 to 20 digits.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^\\+?[0-9]{6,20}$");

    public static boolean isAllDigits(String text) {
        // String.matches needs the whole text to match, so one non-digit anywhere gives false.
        return text != null && text.length() > 0 && text.matches("[0-9]+");
    }

    public static boolean isAllLetters(String text) {
        return text != null && text.length() > 0 && text.matches("[a-zA-Z]+");
    }

    public static boolean isAllUnderline(String text) {
        return text != null && text.length() > 0 && text.matches("_+");
    }

    /** The whole text repeats one character, e.g. "aaaaaa". */
    public static boolean isSameCharacter(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        // A single character counts as repeated, since the loop then never runs.
        char first = text.charAt(0);
        for (int i = 1; i < text.length(); i++) {
            if (text.charAt(i) != first) {
                return false;
            }
        }
        return true;
    }

    public static boolean isSameCharacters(String text) {
        return isSameCharacter(text);
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE_NUMBER.matcher(text).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        return ConnectionDetector.isNetworkAvailable(context);
    }
}
