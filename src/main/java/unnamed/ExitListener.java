package unnamed;

/**
 * Listener of a main-screen fragment, told when the fragment has finished refreshing.
 */
public interface ExitListener {
    void onRefreshFinished();
}
