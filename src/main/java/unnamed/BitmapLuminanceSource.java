/*
 * Converts an Android Bitmap into the one-byte-per-pixel grayscale buffer that a ZXing
 * LuminanceSource exposes. Every value is computed once in the constructor, so getRow and
 * getMatrix only copy or hand back that buffer.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public final class BitmapLuminanceSource extends LuminanceSource {
    private final byte[] luminances;

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[(width * height)];
        // Fills the array in row-major ARGB order with a stride equal to width, so pixel (x, y)
        // sits at y * width + x; alpha is ignored below.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        this.luminances = new byte[(width * height)];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                int pixel = pixels[offset + x];
                int r = (pixel >> 16) & 255;
                int g = (pixel >> 8) & 255;
                int b = pixel & 255;
                // Gray pixels keep their value; others use (r + 2g + b) / 4, e.g. r=200, g=100,
                // b=0 gives 400 >> 2 = 100.
                if (r == g && g == b) {
                    this.luminances[offset + x] = (byte) r;
                } else
                    this.luminances[offset + x] = (byte) ((((r + g) + g) + b) >> 2);
            }
        }
    }

    @Override
    public final byte[] getRow(int y, byte[] row) {
        if (y >= 0 && y < this.getHeight()) {
            int width = this.getWidth();
            // A longer buffer is reused with only its first width bytes overwritten.
            if (row == null || row.length < width)
                row = new byte[width];

            System.arraycopy(this.luminances, y * width, row, 0, width);
            return row;
        } else
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
    }

    @Override
    public final byte[] getMatrix() {
        // Returns the instance's own width * height array, so a caller's writes show up in later
        // getRow calls.
        return this.luminances;
    }
}
