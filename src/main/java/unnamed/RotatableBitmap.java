/*
 * Pairs a bitmap with a rotation in degrees, starting at 0, and reports its width and height
 * according to whether the rotation is an odd number of quarter turns.
 */
package unnamed;

import android.graphics.Bitmap;

/** 将图片和旋转的度数封装起来的类 */
public final class RotatableBitmap {
    // 图片及其旋转的度数
    public Bitmap bitmap;
    public int rotation;

    public RotatableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    // 是否旋转了奇数个90度
    private boolean isQuarterTurn() {
        // Integer division: 90 and 270 give 1 and 3, odd; 180 gives 2 and 45 gives 0, even; -90
        // gives -1, whose remainder -1 also counts as odd.
        return (rotation / 90) % 2 != 0;
    }
    // 旋转奇数个90度时返回原图宽，否则返回原图高
    public final int getRotatedWidth() {
        return this.isQuarterTurn() ? bitmap.getWidth() : bitmap.getHeight();
    }
    // 旋转奇数个90度时返回原图高，否则返回原图宽
    public final int getRotatedHeight() {
        return this.isQuarterTurn() ? bitmap.getHeight() : bitmap.getWidth();
    }
}
