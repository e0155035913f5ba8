/*
 * Contract for a live-play controller. It takes camera and device info, a play type and a handler.
 * It opens and closes the microphone and voice talk, either of which can throw BaseException. It
 * also reports play-time info and supports aborting.
 */
package unnamed;

import android.os.Handler;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.report.PlayTimeInfo;

public interface RealPlayController {
	public abstract void setCameraInfo(CameraInfoEx cameraInfoEx, DeviceInfoEx deviceInfoEx);

	public abstract void openMicrophone() throws BaseException;

	public abstract void closeMicrophone() throws BaseException;

	public abstract void startVoiceTalk() throws BaseException;

	public abstract void stopVoiceTalk();
	
	public abstract void setVoiceTalkStatus(boolean statu);
	
	public abstract PlayTimeInfo getPlayTimeInfo();

	public abstract void setRealPlayType(int type);

	public abstract void setHandler(Handler audiohandler);

	public abstract void setAbort();
}
