package unnamed;

/**
 * Display settings of one fish-eye correction window: the part of the picture (left, right, top,
 * bottom, as fractions), rotation angle, zoom and the PTZ view point.
 */
public final class FishEyeConfig {
    public final float left;
    public final float right;
    public final float top;
    public final float bottom;
    public final float angle;
    public final float zoom;
    public final float ptzX;
    public final float ptzY;

    public FishEyeConfig(float left, float right, float top, float bottom, float angle, float zoom,
                         float ptzX, float ptzY) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.angle = angle;
        this.zoom = zoom;
        this.ptzX = ptzX;
        this.ptzY = ptzY;
    }
}
