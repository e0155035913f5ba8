package unnamed;

import com.videogo.restful.bean.resp.SearchDevice;

public interface SearchDeviceCache
{
	boolean hasDevice(String serial);
	
	SearchDevice findDevice(String serial);
	
	/**
	 * matchDevice checks a serial together with a verification code.
	 */
	boolean matchDevice(String serial, String verifyCode);
	
	void saveSearchResult(boolean refresh, String data);
}
