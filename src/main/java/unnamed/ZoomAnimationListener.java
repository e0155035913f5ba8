package unnamed;

/**
 * Receives each step of a zoom animation (scale and pivot) and its end.
 */
public interface ZoomAnimationListener {
    void onZoom(float scale, float x, float y);

    void onZoomEnd();
}
