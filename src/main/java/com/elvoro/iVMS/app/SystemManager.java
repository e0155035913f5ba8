/*
 * Lazily creates a singleton that caches the system ConnectivityManager, fetched from the
 * application context on first request. Both getters are synchronized. isLaunchedFromHistory is a
 * static helper that needs no instance.
 */
package com.elvoro.iVMS.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 *  系统管理
 */
public class SystemManager 
{
    private ConnectivityManager connectivityManager;// 系统链接管理
    private static SystemManager instance = null;// 本体实例
    
    /**
     *  单例模式
     * @return SystemManager
     */
    public synchronized static SystemManager getInstance()
    {
        if (instance == null)
        {
            instance = new SystemManager();
        }
        return instance;
    }

    /**
     *  获取系统链接管理
     * @return ConnectivityManager 
     */
    public final synchronized ConnectivityManager getConnectivityManager()
    {
        if (connectivityManager == null)
        {
            // This requires CustomApplication.onCreate to have run; before that, getInstance
            // returns null and this call cannot succeed.
            connectivityManager = (ConnectivityManager) CustomApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    /**
     *  是否从最近任务列表启动
     * @param intent
     * @return boolean
     */
	public static boolean isLaunchedFromHistory(Intent intent) 
	{ 
		// A nonzero bitwise AND means the launched-from-history flag is set; a null intent counts
		// as not launched from history.
		if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) > 0) 
		{ 	
			
			return true; 
		
		} 
		else
		{ 
			return false; 
		}
	}
}
