/*
 * Wraps a RealPlayer2 for live view and forwards most calls to it. When built with byPipe true, it
 * also creates a FecPlayerController and attaches it to that player. capturePicture and
 * startRecord build media paths from the camera id and device serial and create the media and
 * thumbnail files in advance. If creation or the player call fails, they delete both files; on
 * success they insert the file into the image database. setCameraInfo sets cameraInfo and
 * deviceInfo, which capture, record and report all read, so it has to run before them. Network
 * calls for stats and video level go through the CloudApi singleton.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.realplay.RealPlayer;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.report.realplay.RealPlayReportInfo;
import com.videogo.restful.bean.req.SetVideoLevel;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.cameramgr.SetVideoLevelReq;
import com.videogo.restful.model.cameramgr.SetVideoLevelResp;
import com.videogo.stat.HikStat;
import com.videogo.util.DatabaseUtil;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LogUtil;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * 实时视频数据管理类  
 */
public final class RealPlayerManager {
    // 摄像机信息类
    public CameraInfoEx cameraInfo = null;

    // 实时窗口播放类
    public RealPlayer realPlayer = null;

    // 播放控制接口类
    public RealPlayControl playerBase = null;

    // FEC（前向纠错）播放时的播放控制接口类
    public FecControl fecPlayer = null;

    public AppManager clientManager = null;

    private CloudApi restfulManager = null;

	public DeviceInfoEx deviceInfo = null;

	private Context context = null;

	// 是否有声音
    public boolean soundOn = false;
    
    // 主界面的handle
    public Handler handler = null;
    
    // 播放阶段
    public RealPlayerHelper.PlayStage playStage = RealPlayerHelper.PlayStage.STOP_STAGE;
    
    // 硬件信息
    public AppConfig hardwareInfo = null;
    
    // 设备服务控制类
    private DeviceManager2 deviceManager = null;

    private CameraListController configManager = null;
	
    // 是否使用FEC前向纠错算法
    private boolean useFec = false;

	/**
	 * Keeps the application context rather than the passed Context. byPipe is stored as useFec,
	 * which later also feeds the media path generation.
	 */
	public RealPlayerManager(Context context, boolean byPipe) {
		this.context = context.getApplicationContext();
	    clientManager = AppManager.getInstance();
	    useFec = byPipe;
	    playerBase = new RealPlayer2(this.context);

	    // The FEC controller exists only when byPipe is true; otherwise fecPlayer stays null, so
	    // callers using this public field must check it.
	    if(useFec)
	    {
	      fecPlayer = new FecPlayerController(this.context);
	      playerBase.setFECMediaPlayer(fecPlayer);
	    }
	    
	    restfulManager = CloudApi.getInstance();
	    hardwareInfo = AppConfig.getInstance();
	    deviceManager = DeviceManager2.getInstance();
	    configManager = CameraListController.getInstance();
	}

	public final void setSoundOpen(boolean on) {
		playerBase.setSoundOpen(on);
	}

	/**
	 * Stores the handler here and hands the same one to the player, so both post to one handler.
	 */
	public final void setHandler(Handler handle) {
		handler = handle;
		playerBase.setHandler(handler);
	}

	/**
	 * Both fields must be set before capturePicture, startRecord or reportVideoStat. The player
	 * receives device first and camera second.
	 */
	public final void setCameraInfo(CameraInfoEx info, DeviceInfoEx device) {
		cameraInfo = info;
		deviceInfo = device;
		playerBase.setCameraInfo(deviceInfo, cameraInfo);
	}

	public final boolean openSound() {
		return playerBase.openSound();
	}

    public final boolean switchToHard(boolean playing) {
		return playerBase.switchToHard(playing);
	}
	
	public final boolean closeSound() {
		return playerBase.closeSound();
	}

	public final int getRealPlayType() {
		return playerBase.getRealPlayType();
	}

	public final boolean isPreRealPlay() {
		return playerBase.isPreRealPlay();
	}

	/**
	 * Checks run in order: null path or camera gives 400001, hard-decoding mode gives 400037, an
	 * empty path gives 400002. On success it returns the picture's full path.
	 */
	public final String capturePicture(String filepath) throws BaseException {
		if (filepath == null || cameraInfo == null) {
			throw new InnerException("obj == null", 400001);
		}
		if (playerBase.isHard()) {
			throw new InnerException("player hard limit", 400037);
		}
		if (filepath.equalsIgnoreCase("")) {
			throw new InnerException("root path error", 400002);
		}

		String filepathNoSuffix;
		// The suffix-less base path is built from the root path, camera id, device serial and the
		// FEC flag. An IOException becomes an InnerException.
		try {
			filepathNoSuffix = GenerateFilePath.generateMediaFilePath(filepath,cameraInfo.getCameraId(),deviceInfo.getDeviceSerial(), this.useFec);
		} catch (IOException e) {
			throw new InnerException("IOException generate file path fail" + e.getLocalizedMessage());
		}
		if (filepathNoSuffix == null) {
			throw new InnerException("generate file path == null", 400001);
		}
		
		String thumbpath = null;
		// The result of GenerateFilePath.a on the base path becomes the thumbnail base; a null
		// result aborts with 400001.
		thumbpath = GenerateFilePath.a(filepathNoSuffix);
		if (thumbpath == null) {
			throw new InnerException("generate thumbnail file path == null", 400001);
		}		
		
		// Pictures and their thumbnails both get ".jpg", so a base of ".../X" gives ".../X.jpg".
		filepath = filepathNoSuffix + ".jpg";

		thumbpath += ".jpg";

		// Both files are created if absent. A failure on the picture file still lets the thumbnail
		// attempt run. Any failure then deletes both files and throws; failed deletes are only
		// logged.
		File file = null;
		boolean createSucced = true;
		file = new File(filepath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e1) {
				createSucced = false;
				e1.printStackTrace();
			}
		}
		File thumbfile = new File(thumbpath);
		if (!thumbfile.exists()) {
			try {
				thumbfile.createNewFile();
			} catch (IOException e) {
				createSucced = false;
				e.printStackTrace();
			}
		}
		if (!createSucced) {
			if (!file.delete()) {
				LogUtil.errorLog("RealPlayerManager", "pictureFile."
						+ "delete fail");
			}
			if (!thumbfile.delete()) {
				LogUtil.errorLog("RealPlayerManager", "thumbnailFile."
						+ "delete fail");
			}
			
			throw new InnerException("IOException creat file fail");
		}

		// If the player capture throws, both created files are removed before the same exception
		// is rethrown, so no empty files remain.
		try {
			playerBase.capturePictrue(filepath, thumbpath, null, 0);
		} catch (BaseException e) {
			if (!file.delete()) {
				LogUtil.errorLog("RealPlayerManager", "pictureFile."
						+ "delete fail");
			}
			if (!thumbfile.delete()) {
				LogUtil.errorLog("RealPlayerManager", "thumbnailFile."
						+ "delete fail");
			}
			
			throw e;
		}

		// 写入图片数据库，类型0为图片
		LogUtil.debugLog("RealPlayerManager", "capturePictrue insertImageDatabase:"
				+ DatabaseUtil.insertImage(context, cameraInfo.getCameraId(), deviceInfo.getDeviceSerial(), getOSDTime(), filepath, thumbpath, 0));
		return filepath;
	}

	/**
	 * Same null and empty checks as capturePicture but without the hard-decoding check. Returns
	 * the video path and the thumbnail path, in that order.
	 */
	public final String[] startRecord(String root_path, Resources res,
			int recordType) throws BaseException {
		if (root_path == null || cameraInfo == null) {
			throw new InnerException("obj == null", 400001);
		}
		if (root_path.equalsIgnoreCase("")) {
			throw new InnerException("root path error", 400002);
		}
        
		String path_no_suffix;
		try {
			path_no_suffix = GenerateFilePath.generateMediaFilePath(root_path, cameraInfo.getCameraId(), deviceInfo.getDeviceSerial(), this.useFec);
		} catch (IOException e) {
			throw new InnerException(e.getLocalizedMessage());
		}
		if (path_no_suffix == null) {
			throw new InnerException("file path == null", 400001);
		}
		
		String thumbname = null;
		thumbname = GenerateFilePath.a(path_no_suffix);			
		if (thumbname == null) {
			throw new InnerException("thumbnail path == null", 400001);
		}

		// Video gets ".mp4" while its thumbnail gets ".jpeg", unlike capture's ".jpg". For
		// example, a base of ".../X" gives ".../X.mp4".
		String videoPath = path_no_suffix + ".mp4";
		String videoThumbnailPath = thumbname + ".jpeg";

		File file = null;
		boolean createSucced = true;
		file = new File(videoPath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e1) {
				createSucced = false;
				e1.printStackTrace();
			}
		}
		File thumbfile = new File(videoThumbnailPath);
		if (!thumbfile.exists()) {
			try {
				thumbfile.createNewFile();
			} catch (IOException e) {
				createSucced = false;
				e.printStackTrace();
			}
		}
		// Cleanup matches capturePicture; the log texts say "pictureFile" even though the file
		// here is the video.
		if (!createSucced) {
			if (!file.delete()) {
			      LogUtil.errorLog("RealPlayerManager", "pictureFile." + "delete fail");
			}
			if (!thumbfile.delete()) {
			      LogUtil.errorLog("RealPlayerManager", "thumbnailFile." + "delete fail");
			}
			throw new InnerException("IO Exception");
		}

		// A recording failure in the player removes both prepared files before rethrowing.
		try {
			playerBase.startRecord(videoPath, videoThumbnailPath, res,
					recordType);
		} catch (BaseException e) {
			if (!file.delete()) {
				LogUtil.errorLog("RealPlayerManager", "pictureFile." + "delete fail");
			}
			if (!thumbfile.delete()) {
				LogUtil.errorLog("RealPlayerManager", "thumbnailFile." + "delete fail");
			}
			throw e;
		}

		// 写入图片数据库，类型1为录像
		LogUtil.debugLog("RealPlayerManager", "startRecord insertImageDatabase:"
				+ DatabaseUtil.insertImage(context, cameraInfo.getCameraId(), deviceInfo.getDeviceSerial(), getOSDTime(), videoPath,
						videoThumbnailPath, 1));
		return new String[] { videoPath, videoThumbnailPath };
	}

	/**
	 * Returns false at once when no camera is set. It takes the player's report info, stamps the
	 * client IP and stop time, and serializes it to JSON. Empty JSON skips the request and still
	 * returns false. true is returned only after the upload succeeds.
	 */
	public final boolean reportVideoStat() throws BaseException {
		boolean rSucess = false;
		if (cameraInfo == null) {
			return rSucess;
		}

		RealPlayReportInfo reportInfo = getReportInfo();
		reportInfo.ipAddress = clientManager.ipAddress;
		reportInfo.setStopTime();
		String reportData = reportInfo.toJson();
		if (!TextUtils.isEmpty(reportData)) {
			// The time taken before the request and the time after the failure are both passed to
			// HikStat under event 6005, together with the error code and payload. The exception is
			// then rethrown to the caller.
			long reportStartTime = System.currentTimeMillis();  

			try {
				restfulManager.reportVideoStat(0, reportData);
				LogUtil.infoLog("RealPlayerManager", "reportVideoStat suucess 0:" + //
						cameraInfo.getDeviceSerial() + "/" + cameraInfo.getChannelNo() + " reportData" + reportData);
				rSucess = true;
			} catch (VideoGoNetSDKException e) {
				LogUtil.infoLog("RealPlayerManager", "reportVideoStat fail 0:" + //
						cameraInfo.getDeviceSerial() + "/" + cameraInfo.getChannelNo() + ", error:" + e.getErrorCode());
				HikStat.onEvent(6005, 0, reportStartTime, 0);  
				HikStat.reportResult(6005, System.currentTimeMillis(), //
									e.getErrorCode(), reportData);  
				throw e;
			}
		}
		return rSucess;
	}

	public final void setDisplayRegion(boolean autoAdjust, CustomRect pRect, CustomRect cRect)
			throws BaseException {
		playerBase.setDisplayRegion(autoAdjust, pRect, cRect);
	}

	public final Bitmap getPicture() throws BaseException {
		return playerBase.getPictrue();
	}

	public final void setPlaySurface(SurfaceHolder surFaceH) {
		playerBase.setPlaySurface(surFaceH);
	}

	public final Calendar getOSDTime() {
        return playerBase.getOSDTime();
    }

	/**
	 * The cameraInfo parameter shadows the field, so the level is set for the camera passed in,
	 * not the current one. The request is posted to /api/camera/setVideoLevel; failures propagate
	 * as VideoGoNetSDKException.
	 */
	public final void setVideoLevel(CameraInfoEx cameraInfo,int videoLevel) throws VideoGoNetSDKException {
        CloudApi restfulManager =  this.restfulManager;
        String cameraId = cameraInfo.getCameraId();
        String deviceSerial = cameraInfo.getDeviceSerial();
        int channelNo = cameraInfo.getChannelNo();

        SetVideoLevel requestInfo = new SetVideoLevel();
        requestInfo.setCameraID(cameraId);
        requestInfo.setChannelNo(channelNo);
        requestInfo.setDeviceSerial(deviceSerial);
        requestInfo.setVideoLevel(videoLevel);

        restfulManager.apiClient.post(new SetVideoLevelReq().buidParams(requestInfo), "/api/camera/setVideoLevel",
                new SetVideoLevelResp());
      }

	  public final RealPlayReportInfo getReportInfo() {
	      return playerBase.getRealPlayReportInfo();
	  }
}
