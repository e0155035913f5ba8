/*
 * Registers or removes a device serial on a dynamic DNS server by posting an XML request and
 * reading a numeric code from the reply's ret element. addDevice and deleteDevice call
 * sendDdnsRequest with types 1 and 2 and the server address from HikOnlineBusiness; type 3 sends
 * an empty serial. A reply of 0 or 2 counts as success, and any other outcome records an
 * application error code through AppErrorManager.
 */
package com.elvoro.iVMS.business.cloudmessage;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.StringUtil;
import com.elvoro.iVMS.business.hikonline.HikOnlineBusiness;
import com.elvoro.iVMS.entity.LocalDevice;

import java.util.Locale;

import unnamed.AppErrorManager;

/** 
 * 与DDNS服务器交互的操作类
 */
public class DDNSServerOperator {

	/**
	 * 发送添加设备请求到DDNS（动态解析）服务器
	 * 
	 * @param device 需要注册的设备
	 * @return 添加请求是否成功
	 */
	public static boolean addDevice(LocalDevice device) {
        return sendDdnsRequest(device, 1, HikOnlineBusiness.getInstance().getServerAddress());
	}
	
	/**
	 * 发送删除设备请求到DDNS（动态解析）服务器
	 * 
	 * @param device 需要删除的设备
	 * @return 删除请求是否成功
	 */
	public static boolean deleteDevice(LocalDevice device){
		return sendDdnsRequest(device, 2 ,HikOnlineBusiness.getInstance().getServerAddress());
	}
	
	/**
	 * 发送请求到DDNS（动态解析）服务器
	 *
	 *@param  type  1-新增设备，2-删除设备，3-清空所有。
	 * @return 是否请求成功
	 */
	public static boolean sendDdnsRequest(LocalDevice device, int type, String ddnsServerAddr) {

		//----------------------------------------请求参数------------------------------------

		String ddns_url = String.format(Locale.getDefault(), "http://%s/mobileService/modifyUserDevice.do", ddnsServerAddr);

		// The user id joins the hardware code and the app name with a fixed separator. The
		// password is the md5Base64 digest of that id followed by key, so it changes whenever
		// either part does.
		String userid = AppPreference.getInstance().getHardwareCode();
		String clienttype = CustomApplication.getInstance().configComponent.getAppName();
		userid += ("@#$" + clienttype);
		String key = "SALT_PLACEHOLDER";

		String version = CustomApplication.getInstance().configComponent.getVersionName();
		String clientversion = clienttype + version;

		String password = StringUtil.md5Base64(String.format(Locale.getDefault(), "%s%s", userid, key));

		String serial = "";
		// Only type 3 skips reading the serial, so device may be null for that type alone.
		if (3 != type) {
			serial = device.getSerialNumber();
		}

		// chantype and channo are always sent as 1; type is written as its number.
		String xml = String.format(Locale.getDefault(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				"<request type=\"%s\" userid=\"%s\" password=\"%s\" serial=\"%s\" chantype=\"1\" channo=\"1\" " +
				"version=\"%s\" clientversion=\"%s\"></request>", type, userid, password, serial, version, clientversion);

		//-------------------------------------------------------------------------------------

        CloudMsgUtil.HttpRequestResult response = CloudMsgUtil.sendRequest(ddns_url, "POST",
                new String[][] {{"Content-type", "text/xml; charset=utf-8"}}, xml);

        String typeStr = "";

        switch (type){
		    case 1: // 新增
                typeStr = "新增设备 ";
		        break;
		    case 2: // 删除
                typeStr = "删除设备 ";
		        break;
		    case 3: // 清空
                typeStr = "清空所有设备 ";
		        break;
		    default:
		        break;
        }

        CustomLog.info("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE  "  + "向DDNS服务器(" + ddnsServerAddr + ")  " + typeStr + " 返回信息： " + response.body +
                "  (0-成功，1-参数错误，2-无此记录； 3-密码认证不通过)");

		// A null body means the request failed or the server sent an error status, so the error is
		// recorded.
		if (response.body == null) {
		    reportDdnsError(type);
			return false;
		}
        try {
            String retCode = StringUtil.substringBetween(response.body, "<ret>", "</ret>");
            int Ret = Integer.valueOf(retCode);
            // Code 2 (no such record) is accepted too, so deleting a device the server no longer
            // holds still succeeds. A missing ret tag or non-numeric text falls to the catch and
            // counts as failure.
            if (Ret == 0 || 2 == Ret) { //0-成功   2-无此记录
                return true;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        reportDdnsError(type);
		return false;
	}

    /**
     * Type 1 records 5405, types 2 and 3 share 5406, and other types record nothing.
     */
    private static void reportDdnsError(int type){
        switch (type){
            case 1:
                AppErrorManager.getInstance().setLastError(5405);
                break;
            case 2:
            case 3:
                AppErrorManager.getInstance().setLastError(5406);
                break;
            default:
                break;
        }
    }

}
