package unnamed;

/**
 * Told once the user has entered the application password correctly.
 */
public interface PasswordVerifiedListener {
    void onPasswordVerified();
}
