package unnamed;

/**
 * Holds the listener type the playback screen clears on the player manager when it leaves.
 */
public final class PlaybackStatusNotifier {

    private PlaybackStatusNotifier() {
    }

    public interface Listener {
    }
}
