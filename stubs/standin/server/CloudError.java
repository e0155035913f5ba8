// Stand-in for the cloud REST server: a refused request, with the numeric result codes the app's screens switch on.
package standin.server;

/**
 * The server answers a refused request with resultCode set to one of these codes and resultDes set
 * to the message. The meanings are the ones the app's screens give the codes.
 */
final class CloudError extends Exception {

    /** No session, or one that is unknown, signed out or expired: the app signs in again. */
    static final int SESSION_INVALID = 99997;

    static final int USER_NAME_ILLEGAL = 101001;
    static final int USER_NAME_TAKEN = 101002;
    static final int PASSWORD_ILLEGAL = 101003;
    static final int PHONE_TAKEN = 101006;
    /** The phone number or e-mail address is not well formed. */
    static final int PHONE_OR_EMAIL_ILLEGAL = 101008;
    static final int CODE_WRONG = 101011;
    /** The verification code has expired or was never sent. */
    static final int CODE_INVALID = 101012;
    /** Password reset for an account that does not exist. */
    static final int RESET_ACCOUNT_NOT_FOUND = 101013;
    static final int PASSWORD_WRONG = 101014;
    /** Too many wrong passwords: the next login needs a verification code. */
    static final int VERIFY_CODE_REQUIRED = 101015;
    /** A code was sent to the same place less than a minute ago. */
    static final int CODE_SENT_RECENTLY = 101020;
    static final int PARAM_ERROR = 101021;
    static final int EMAIL_TAKEN = 101026;
    /** The code was tried too often; a new one must be requested. */
    static final int CODE_TRIED_TOO_OFTEN = 101043;
    static final int ACCOUNT_NOT_FOUND = 101072;

    /** No such device, or not one of this account's devices. */
    static final int DEVICE_NOT_FOUND = 102000;
    static final int DEVICE_OFFLINE = 102003;
    static final int SERIAL_ILLEGAL = 102007;
    /** The domain name is held by another device. */
    static final int DOMAIN_TAKEN = 102025;
    /** The device is already one of this account's devices (no screen names this code). */
    static final int DEVICE_ALREADY_ADDED = 105000;
    static final int DEVICE_ADDED_BY_OTHER = 105001;
    /** The device's verification code is wrong. */
    static final int DEVICE_CODE_WRONG = 105002;

    /** The account binds its terminals and this terminal is not bound yet. */
    static final int TERMINAL_NOT_VERIFIED = 106002;
    /** Third-party accounts: the stand-in knows no third-party sign-in service. */
    static final int THIRD_PARTY_UNSUPPORTED = 109104;

    final int code;

    CloudError(int code, String message) {
        super(message);
        this.code = code;
    }
}
