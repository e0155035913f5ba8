package unnamed;

/**
 * Receives each step of a fling as an offset in pixels.
 */
public interface FlingMoveListener {
    void onMove(float dx, float dy);
}
