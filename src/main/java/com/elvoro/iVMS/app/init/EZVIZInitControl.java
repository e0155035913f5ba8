/*
 * Picks the EZVIZ service host from the device language and initializes the account business with
 * it. On first launch the choice is saved, so later launches reuse it.
 */
package com.elvoro.iVMS.app.init;

import android.content.Context;

import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.business.ezviz.EZVIZAccountBusiness;

public class EZVIZInitControl {
	public static void initEzvizAccount(Context context, String appName){
		if(AppPreference.getInstance().firstLaunch){
			// Any language code ending in "zh" chooses the ys7 host. For example, a first launch
			// in Chinese saves true, and a later switch to English still uses ys7.
			if(context.getResources().getConfiguration().locale.getLanguage().endsWith("zh")){
				AppPreference.getInstance().setLastLanguageChinese(true);
				EZVIZAccountBusiness.getInstance().init(context, "https://i.ys7.com", appName);
			}else{
				AppPreference.getInstance().setLastLanguageChinese(false);
				EZVIZAccountBusiness.getInstance().init(context, "https://i.ezviz7.com", appName);
			}
		}else{
			if(AppPreference.getInstance().isLastLanguageChinese()){
				EZVIZAccountBusiness.getInstance().init(context, "https://i.ys7.com", appName);
			}else{
				EZVIZAccountBusiness.getInstance().init(context, "https://i.ezviz7.com", appName);
			}
		}
	}
}
