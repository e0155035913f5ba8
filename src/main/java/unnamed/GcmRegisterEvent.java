package unnamed;

/**
 * Result of registering this phone for push messages.
 */
public class GcmRegisterEvent {
    public boolean success;
}
