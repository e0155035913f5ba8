/*
 * Declares the operations a playback player offers. Setters supply the camera and device, the file
 * lists, the UI handler and the drawing surface. Lifecycle calls start, pause, resume, stop and
 * abort playback. Further calls capture pictures, record to given paths, toggle sound and read the
 * stream-flow counter, OSD time and report objects. The methods that declare BaseException report
 * their failures through it.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.remoteplayback.RemotePlayBackFile;
import com.videogo.report.playback.PlayBackInfo;
import com.videogo.report.playback.PlayBackReportInfo;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.widget.CustomRect;

import java.util.Calendar;
import java.util.List;

public interface PlayerApi {
	public int getTimeOffset();

	public void setAbort();

	public int getPlayBackType();

	public SurfaceHolder getPlaySurface();

	public PlayBackInfo getPlayBackInfo();

	public PlayBackReportInfo getPlayBackReportInfo();

	public void startPlay() throws BaseException;

	/**
	 * Overload of startPlay that also takes a password string; like the no-argument form, it may
	 * throw BaseException.
	 */
	public void startPlay(String password) throws  BaseException;

	public void pausePlay() throws BaseException;

	public void resumePlay() throws BaseException;

	public void stopPlay();

	public boolean capturePictrue(String path, String ThumbNailPath,
			Resources res, int type) throws BaseException;

	/**
	 * One call supplies both the remote file list and the cloud file list, together with a single
	 * RemotePlayBackFile.
	 */
	public void setFileInfo(RemotePlayBackFile remotePlayBackFile,
			List<RemoteFileInfo> remoteFiles,
			List<CloudFile> cloudFiles);

	public void setDisplayRegion(boolean autoAdjust, CustomRect pRect,
			CustomRect cRect) throws BaseException;

	public void startRecord(String path, String ThumbNailPath, Resources res,
			int type) throws BaseException;

	public void stopRecord();

	public boolean closeSound();

	public boolean openSound();

	public void resetStreamFlow();

	public long getStreamFlow();

	public Calendar getOSDTime();

	/**
	 * Takes an ownerDeviceInfo as well as the device itself, plus the playback type as an int.
	 */
	public void setCameraInfo(DeviceInfoEx device, CameraInfoEx camera,
			int playBackType, DeviceInfoEx ownerDeviceInfo);

	public int searchCloudFileInfo(CloudFile cloudSearchInfo, String osdTime);

	public void setHandler(Handler handler);

	public void setPlaySurface(SurfaceHolder surFaceH);

	public void setStartTime();
}
