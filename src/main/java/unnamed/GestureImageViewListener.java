package unnamed;

/**
 * Listener a GestureImageView hands to its touch handling.
 */
public interface GestureImageViewListener {
}
