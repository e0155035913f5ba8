package unnamed;

/**
 * Result of a cover capture submitted to CaptureManager.
 */
public interface CaptureCallback {
    void onCaptureResult(boolean successful);
}
