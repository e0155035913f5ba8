package com.elvoro.iVMS.ui.control.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps a list of activities
 *
 */
public class ActivityManager {
	/**
	 * The activity list below is final, so it is created once and never replaced.
	 */
	private final String tag = "ActivityManager";
    
	/**
	 * Stored activities
	 */
	private final ArrayList<Activity> activities = new ArrayList<Activity>();
	

}
