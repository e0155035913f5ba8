package unnamed;

/**
 * Receives each position of a move animation.
 */
public interface MoveAnimationListener {
    void onMove(float x, float y);
}
