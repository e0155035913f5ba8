package unnamed;

/**
 * Shows or hides the bottom navigation bar of the main screen.
 */
public class NaviBarEvent {
    public boolean visible;
}
