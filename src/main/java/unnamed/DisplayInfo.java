/*
 * Captures screen density and pixel width once, at construction, and reads the orientation from
 * the current configuration on each call; the layout size fields start at 0 and are not set here.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayInfo {
    public int windowHeight;
    public int statusBarHeight;
    public int titleHeight;
    public int toolbarHeight;
    public int controlbarHeight;
    public int surfaceSpace;
    public int windowTextHeight;
    public int contentHeight;
    public int liveWindowWidth;
    public int liveWindowHeight;
    public boolean largeScreen;
    private Context context = null;
    public float density;
    public int screenWidth;

    public DisplayInfo(Context context) {
        this.context = context;
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        this.density = displayMetrics.density;
        // Not refreshed on rotation, so it keeps the width of the orientation in effect at
        // construction.
        this.screenWidth = displayMetrics.widthPixels;
    }

    public final boolean isLandscape() {
        boolean landscape = false;
        switch (this.context.getResources().getConfiguration().orientation) {
            // 2 is Configuration.ORIENTATION_LANDSCAPE; portrait and undefined orientations return
            // false.
            case 2:
                landscape = true;
                break;
        }
        return landscape;
    }
}
