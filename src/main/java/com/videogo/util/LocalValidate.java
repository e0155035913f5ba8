/*
 * Each validator returns quietly when the input passes and throws at the first failed rule,
 * checking emptiness before format, so a caller catches one ExtraException and reads one code. The
 * password rules share one routine whose codes are offset from a base, with separate ranges for
 * old and new passwords. restrictInput works differently: it filters text while it is being edited
 * instead of throwing.
 */
package com.videogo.util;

import android.text.Editable;

import com.videogo.exception.ExtraException;

import java.util.regex.Pattern;

/**
 * Checks of account input done on the phone before anything is sent. A failed check throws an
 * ExtraException whose code tells which rule failed (41xxxx).
 */
public class LocalValidate {
    /**
     * Both limits are inclusive: lengths 6 through 16 pass.
     */
    private static final int PASSWORD_MIN_LENGTH = 6;
    private static final int PASSWORD_MAX_LENGTH = 16;
    private static final int CONTACT_MIN_LENGTH = 2;

    /**
     * An optional leading plus, then 6 to 20 digits: "+123456" passes, "12345" fails.
     */
    private static final Pattern MOBILE_PHONE = Pattern.compile("^\\+?[0-9]{6,20}$");
    private static final Pattern FIXED_PHONE = Pattern.compile("^[0-9+\\-() ]{5,30}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+$");
    /**
     * Any non-empty text passes if it has none of < > " ' & % \ / ;
     */
    private static final Pattern CONTACT = Pattern.compile("^[^<>\"'&%\\\\/;]+$");

    /**
     * Passwords take printable ASCII characters only: when an edit brings in anything else, the
     * text goes back to what it was before the edit.
     */
    public static void restrictInput(Editable editable, String lastText) {
        for (int i = 0; i < editable.length(); i++) {
            char c = editable.charAt(i);
            // The range 0x21 to 0x7e rejects the space (0x20) as well as control and non-ASCII
            // characters; the first bad character ends the scan.
            if (c < 0x21 || c > 0x7e) {
                // A null previous text clears the field.
                String restore = lastText == null ? "" : lastText;
                editable.replace(0, editable.length(), restore);
                return;
            }
        }
    }

    public static void validateOldPassword(String password) throws ExtraException {
        validatePassword(password, 410007);
    }

    public static void validateNewPassword(String password) throws ExtraException {
        validatePassword(password, 410012);
    }

    /** Codes from base: empty, too short, too long, one repeated character. */
    private static void validatePassword(String password, int base) throws ExtraException {
        // Codes for old passwords (base 410007): empty gives 410007, "abc" gives 410008, 17
        // characters gives 410009, "aaaaaa" gives 410010; new passwords use 410012 to 410015.
        if (password == null || password.length() == 0) {
            throw new ExtraException("password is null", base);
        }
        if (password.length() < PASSWORD_MIN_LENGTH) {
            throw new ExtraException("password too short", base + 1);
        }
        if (password.length() > PASSWORD_MAX_LENGTH) {
            throw new ExtraException("password too long", base + 2);
        }
        // Runs only after the length checks, so "aaa" is reported as too short, not as one
        // repeated character.
        if (ValidateUtil.isSameCharacter(password)) {
            throw new ExtraException("password same character", base + 3);
        }
    }

    public static void validateFixedPhone(String phone) throws ExtraException {
        if (phone == null || phone.length() == 0) {
            throw new ExtraException("fixed phone is null", 410019);
        }
        if (!FIXED_PHONE.matcher(phone).matches()) {
            throw new ExtraException("fixed phone is invalid", 410020);
        }
    }

    public static void validateMobilePhone(String phone) throws ExtraException {
        if (phone == null || phone.length() == 0) {
            throw new ExtraException("mobile phone is null", 410021);
        }
        if (!MOBILE_PHONE.matcher(phone).matches()) {
            throw new ExtraException("mobile phone is invalid", 410022);
        }
    }

    public static void validateContact(String contact) throws ExtraException {
        if (contact == null || contact.length() == 0) {
            throw new ExtraException("contact is null", 410032);
        }
        // Characters are checked before length, so a one-character contact gets 410034 only when
        // that character is allowed; "<" gets 410033.
        if (!CONTACT.matcher(contact).matches()) {
            throw new ExtraException("contact is invalid", 410033);
        }
        if (contact.length() < CONTACT_MIN_LENGTH) {
            throw new ExtraException("contact too short", 410034);
        }
    }

    public static void validateEmail(String email) throws ExtraException {
        if (email == null || email.length() == 0) {
            throw new ExtraException("email is null", 410036);
        }
        if (!EMAIL.matcher(email).matches()) {
            throw new ExtraException("email is invalid", 410035);
        }
    }
}
