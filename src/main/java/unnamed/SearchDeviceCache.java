package unnamed;

import com.videogo.restful.bean.resp.SearchDevice;

public interface SearchDeviceCache
{
	boolean deleteDevice(String serial);
	
	SearchDevice findDevice(String serial);
	
	/**
	 * addDevice adds a serial together with a verification code.
	 */
	boolean addDevice(String serial, String verifyCode);
	
	void syncDevices(boolean refresh, String data);
}
