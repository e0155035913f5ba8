/*
 * Measures the activity's display and stores the results in the application's shared
 * sessionComponent: width, window height, status bar height, density, a large-screen flag, and the
 * title, toolbar, control bar, spacing and text heights read from dimension resources. It then
 * derives the content area height from these values. updateWindowSize later replaces the width and
 * height and recomputes the content height from the bar heights cached here, so initScreenConfig
 * must run first or it subtracts heights that were never set.
 */
package com.elvoro.iVMS.ui.control.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;

/**
 * login tool class
 *
 */
public class LoginUtils {

	/**
	 * Initialize the screen related parameters.
	 * @param activity the activity whose display is measured
	 *
	 */
	public static void initScreenConfig(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();

        // dm receives the display's metrics, which isLargeScreen uses to estimate the physical
        // diagonal.
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
    	// Check whether the screen is large
    	boolean isLargeScreen = Utils.isLargeScreen(dm);
    	
    	CustomApplication.getInstance().sessionComponent.largeScreen = isLargeScreen;
        // Density is taken from the resources' metrics rather than from the dm filled above.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        CustomApplication.getInstance().sessionComponent.density = metrics.density;

        int width = display.getWidth();
        // isFullScreen is false, so the status bar is subtracted unless getWindowHeight's
        // large-screen rule overrides it.
        int windowHeight = Utils.getWindowHeight(activity, isLargeScreen, false);
        CustomApplication.getInstance().sessionComponent.screenWidth = width;
        CustomApplication.getInstance().sessionComponent.windowHeight = windowHeight;
        
        int statusBarHeight = Utils.getStatusBarHeight(activity);
        CustomApplication.getInstance().sessionComponent.statusBarHeight = statusBarHeight;
        
    	// Define the title bar and toolbar heights
        int titleHeight = (int) CustomApplication.getInstance().getResources().getDimension(R.dimen.content_title_height);
        CustomApplication.getInstance().sessionComponent.titleHeight = titleHeight;
        
        // getDimension returns pixels as a float, and the int cast drops the fraction.
        int toolbarHeight = (int) CustomApplication.getInstance().getApplicationContext().getResources().getDimension(R.dimen.toolbar_height);
        CustomApplication.getInstance().sessionComponent.toolbarHeight = toolbarHeight;

    	// Define the play control bar height
        int controlbarHeight = (int) CustomApplication.getInstance().getApplicationContext().getResources().getDimension(R.dimen.controlbar_height);
        CustomApplication.getInstance().sessionComponent.controlbarHeight = controlbarHeight;
        
    	// Define the play window interval
        int surfaceSpace = (int) CustomApplication.getInstance().getResources().getDimension(R.dimen.surface_container_space);
        CustomApplication.getInstance().sessionComponent.surfaceSpace = surfaceSpace;
        
    	// Define the height of play window text messages
        int windowTextHeight = (int) CustomApplication.getInstance().getResources().getDimension(R.dimen.window_text_height);
        CustomApplication.getInstance().sessionComponent.windowTextHeight = windowTextHeight;
        
        
		// Define the height of content area
        int contentHeight = windowHeight - titleHeight - toolbarHeight - controlbarHeight;
        // Unlike updateWindowSize, all three bars are subtracted here even on a large screen; e.g.
        // windowHeight 1000 with title 48, toolbar 50 and control bar 60 gives 842.
        CustomApplication.getInstance().sessionComponent.contentHeight = contentHeight;
        
	}
	
	/**
	 * Call this after initScreenConfig, because it reads the title, control bar and toolbar
	 * heights cached there.
	 */
	public static void updateWindowSize(int width, int height) {
		int titleHeight 	 = CustomApplication.getInstance().sessionComponent.titleHeight;
		int controlbarHeight = CustomApplication.getInstance().sessionComponent.controlbarHeight;
		int toolbarHeight 	 = CustomApplication.getInstance().sessionComponent.toolbarHeight;
		
		CustomApplication.getInstance().sessionComponent.screenWidth = width;
        CustomApplication.getInstance().sessionComponent.windowHeight = height;
        
        int contentHeight = height;
        // On a large screen the whole height counts as content; on a small screen, height 800 with
        // bars of 48, 50 and 60 leaves 642.
        if(!CustomApplication.getInstance().sessionComponent.largeScreen) {
        	contentHeight = height - titleHeight - toolbarHeight - controlbarHeight;
        }
		
        CustomApplication.getInstance().sessionComponent.contentHeight = contentHeight;
	}
}
