/*
 * A float rectangle whose right edge is readable only through getWidth.
 */
package unnamed;

public final class FloatRect {
    public float left = 0.0F;
    public float top = 0.0F;
    private float right = 0.0F;
    public float bottom = 0.0F;

    public FloatRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final float getWidth() {
        // Right minus left, e.g. 0.25 to 0.75 gives 0.5.
        return this.right - this.left;
    }


}
