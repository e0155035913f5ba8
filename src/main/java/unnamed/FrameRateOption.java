/*
 * Pairs a numeric frame-rate code with the label shown for it.
 */
package unnamed;

public final class FrameRateOption {
    /**
     * Indexed by code, in line with the parser's labels: entry 1 is 0.0625 ("1/16") and entry 14
     * is 15.0.
     */
    static final float[] frameRateValues = {25.0f, 0.0625f, 0.125f, 0.25f, 0.5f, 1.0f, 2.0f, 4.0f, 6.0f, 8.0f, 10.0f, 12.0f, 16.0f, 20.0f, 15.0f, 18.0f, 22.0f, 25.0f, 30.0f, 35.0f, 40.0f, 45.0f, 50.0f, 55.0f, 60.0f, 3.0f, 5.0f, 7.0f, 9.0f, 100.0f, 120.0f, 24.0f, 48.0f};
    public int code;
    public String label;

    public FrameRateOption(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
