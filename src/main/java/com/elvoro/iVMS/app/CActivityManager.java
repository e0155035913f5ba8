/*
 * Keeps a process-wide list of activities and a public current-activity slot, reached through a
 * lazily created singleton; list changes are synchronized.
 */
package com.elvoro.iVMS.app;

import android.app.Activity;

import java.util.ArrayList;

public class CActivityManager {
	private final ArrayList<Activity> activities = new ArrayList<Activity>();
	/**
	 * Set by callers outside this class; UIComponentInitControl reads it as the host for its
	 * verification dialog.
	 */
	public Activity currentActivity = null;
	
	private static CActivityManager instance;
	
	/** 
	 *  取manager单例对象
	 *  @return CActivityManager 
	 */
	public static CActivityManager getInstance()
	{
		if(instance == null)
			instance = new CActivityManager();
		return instance;
	}
	
	/**
	 *  添加进activity列表
	 *  @param activity
	 */
	public final synchronized void addActivity(Activity activity)
	{
		activities.add(activity);
	}
	
	/**
	 *  activity列表中移除activity
	 *  @param activity
	 */
	public final synchronized void removeActivity(Activity activity)
	{
		activities.remove(activity);
	}

}
