package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Density and width are read once at construction and are not refreshed on rotation.
 */
public final class DisplayInfo {
    public int reservedIntM;
    public int reservedIntK;
    public int reservedIntJ;
    public int reservedIntI;
    public int reservedIntH;
    public int reservedIntG;
    public int reservedIntF;
    public int reservedIntE;
    public int reservedIntD;
    public int reservedIntC;
    public boolean reservedFlag;
    private Context context = null;
    public float density;
    public int screenWidth;

    public DisplayInfo(Context context) {
        this.context = context;
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        this.density = displayMetrics.density;
        this.screenWidth = displayMetrics.widthPixels;
    }

    /**
     * Reads the current configuration on each call; orientation 2 is
     * Configuration.ORIENTATION_LANDSCAPE.
     */
    public final boolean isLandscape() {
        boolean landscape = false;
        switch (this.context.getResources().getConfiguration().orientation) {
            case 2:
                landscape = true;
                break;
        }
        return landscape;
    }
}
