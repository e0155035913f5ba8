/*
 * Answers network questions through Android's ConnectivityManager: whether the active network is
 * connected, whether Wi-Fi is connected and which kind of network is active. It also resolves a
 * host name through DNS. The first two checks take the manager from SystemManager, while
 * getNetworkType fetches it from the application context.
 */
package com.elvoro.iVMS.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.SystemManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetStatusUtil {
	// 判断网络是否可用
		public static boolean isNetworkConnected() {
			// Without an active network, the method returns false and logs nothing.
			boolean networkStatus	= false;
			ConnectivityManager networkMgr	= SystemManager.getInstance().getConnectivityManager();
			NetworkInfo info = networkMgr.getActiveNetworkInfo();
			if (info != null) {
				CustomLog.info("NetStatusUtil", "网络连接状态： " + info.isConnected());
				networkStatus = info.isConnected();
			}
			return networkStatus;
		}
		
		
		// 是否WIFI 连接
		public static boolean isWifiConnected(){
			ConnectivityManager connMgr = SystemManager.getInstance().getConnectivityManager();
			NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
			if (wifiNetworkInfo != null) {
			    NetworkInfo.State state = wifiNetworkInfo.getState();
			    if (NetworkInfo.State.CONNECTED == state){
			    	return true;
			    }
			}
			return false;
		}
		
		/**
		 * 获取网络
		 */
		public static int getNetworkType() {
	        // The result is 1 for a mobile network whose extra info is "cmnet" in any case, 2 for
	        // a mobile network with other extra info and 3 for Wi-Fi. It is -1 when there is no
	        // manager or no active network, for a mobile network with null extra info, or for any
	        // other type.
	        int netType = -1;
	        ConnectivityManager connectivityManager = (ConnectivityManager) CustomApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	        if(connectivityManager == null)
	            return netType;
	        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	        if(networkInfo == null)
	            return netType;
	        int nType = networkInfo.getType();
	        if(nType == ConnectivityManager.TYPE_MOBILE){
	            if(networkInfo.getExtraInfo() != null){
	                if(networkInfo.getExtraInfo().toLowerCase().equals("cmnet")){
	                    netType = 1;
	                }
	                else {
	                    netType = 2;
	                }
	            }
	        } else {
	            if(nType == ConnectivityManager.TYPE_WIFI){
	                netType = 3;
	            }
	        }
	        return netType;
	    }
		
		/**
		 * 获取域名对应的ip地址
		 * @param hostUrl
		 */
		public static String getHostIp(String hostUrl) {
	        if(hostUrl != null)
	        {
	            hostUrl = hostUrl.replace("http://", "");
	            String ip = null;
	            try
	            {
	                InetAddress inetAddress = InetAddress.getByName(hostUrl);
	                if(null != inetAddress)
	                    ip = inetAddress.getHostAddress();
	            }
	            catch (UnknownHostException e)
	            {
	                e.printStackTrace();
	            }
				CustomLog.info("getInetAddress", "ip="+ip);  
	            return ip;
	        }
	        return null;
	    }
}
