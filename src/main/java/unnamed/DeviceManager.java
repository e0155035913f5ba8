/*
 * Contract for per-device EZVIZ operations, namely status update, operation-code fetch and
 * password check, plus a settable KeyProvider returning a key per device.
 */
package unnamed;

import com.elvoro.iVMS.entity.EZVIZDevice;

public abstract interface DeviceManager
{
	public abstract interface KeyProvider
	{
		String getKey(EZVIZDevice device);
	}
	
	void setKeyProvider(KeyProvider keyProvider);
	
	void updateDeviceStatus(EZVIZDevice device);
	
	boolean fetchOperationCode(EZVIZDevice device);
	
	boolean verifyPassword(EZVIZDevice device);
}
