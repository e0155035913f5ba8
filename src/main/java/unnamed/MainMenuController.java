package unnamed;

import android.view.View;

/**
 * Main menu of the root screen: the mask laid over the content while the menu or a popup is
 * open, and the listener told when the menu opens or closes. The root screen sets the mask
 * views when it builds its layout.
 */
public final class MainMenuController {
    public static View maskLayout = null;
    public static View maskView = null;

    public interface MenuStateListener {
        void onMenuStateChanged(boolean isOpen);
    }

    private MainMenuController() {
    }
}
