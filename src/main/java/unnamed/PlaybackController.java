/*
 * Plays recorded video from device-stored files or cloud files through one EZMediaPlayer at a
 * time, and reports progress to a caller-supplied Handler as numeric message codes. A caller sets
 * camera and file data with setCameraInfo and setFileInfo, then a Handler and a surface, and calls
 * startPlay. startPlay builds an InitParam, checks any recording password and starts the player.
 * Listeners built in the constructor turn player errors, info events and completion into token
 * requests, failure messages, or a move to the next file through playNextFile and findPlayFile.
 * stopPlay copies the player's statistics into reportInfo before releasing it, and setAbort makes
 * the listeners and the token task ignore further events.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.ezviz.player.EZMediaPlayer;
import com.ezviz.statistics.CloudPlaybackStatistics;
import com.ezviz.statistics.DirectPlaybackStatistics;
import com.ezviz.statistics.PrivateStreamPlaybackStatistics;
import com.ezviz.statistics.RootStatistics;
import com.ezviz.stream.InitParam;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceModel;
import com.videogo.exception.BaseException;
import com.videogo.exception.EZStreamClientException;
import com.videogo.exception.InnerException;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.remoteplayback.RemoteFileSearch;
import com.videogo.remoteplayback.RemoteListUtil;
import com.videogo.remoteplayback.RemotePlayBackFile;
import com.videogo.report.playback.PlayBackCasInfo;
import com.videogo.report.playback.PlayBackCloudInfo;
import com.videogo.report.playback.PlayBackInfo;
import com.videogo.report.playback.PlayBackReportInfo;
import com.videogo.report.playback.PlayBackStreamInfo;
import com.videogo.restful.bean.req.CloudDetailInfo;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.BitmapUtils;
import com.videogo.util.JsonUtils;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.MediaPlayer.PlayM4.Player;

/**
 * 回放控制器
 */
public final class PlaybackController implements PlayerApi {
	
	/** Debug开关 */
	private static boolean DEBUG = false;
	
	/** 上下文 */
	private Context context = null;
	
	/** 播放模式：0 时间轴，1 列表，2 消息 */
	private int playMode = 0;
	
	/** 文件列表 */
	private List<RemoteFileInfo> remoteFiles = null;
	
	/** 云列表 */
	private List<CloudFile> cloudFiles = null;
	
	/** 当前播放文件 */
	public RemotePlayBackFile playFile = null;

	/** The day a timeline playback shows; a new player can take over the previous search. */
	public RemoteFileSearch fileSearch = new RemoteFileSearch();
	
	/** 播放来源类型 */
	private int playbackType;
	
	/** 设备信息 */
	private DeviceInfoEx deviceInfo = null;
	
	/** 摄像机信息 */
	private CameraInfoEx cameraInfo = null;
	
	/** 通道号 */
	private int channelNo = -1;
	
	/** 父设备信息 */
	private DeviceInfoEx parentDeviceInfo = null;
	
	/** 应用管理对象 */
	private AppManager appManager = null;
	
	/** CloudApi */
	private CloudApi cloudApi = null;
	
	/** AppConfig */
	private AppConfig appConfig = null;
	
	/** handler */
	private Handler handler = null;
	
	/** 统计信息 */
	private PlayBackReportInfo reportInfo = null;
	
	/** player */
	private EZMediaPlayer mediaPlayer = null;
	
	/** debug output */
	private FileOutputStream debugOutput = null;
	
	/** surface holder */
	private volatile SurfaceHolder surfaceHolder = null;
	
	/** 中断标记 */
	private boolean aborted = false;
	
	/** 声音开关 */
	private boolean soundOn = true;
	
	/** osd time */
	private Calendar osdCalendar = null;
	
	/** 加密信息 */
	private String secretKey = null;
	
	/** 初始化信息 */
	private InitParam initParam = null;
	
	/** 密钥标记 */
	private boolean tokenRetried = false;
	
	/** 重试次数 */
	private int retryCount = 0;
	
	/** started */
	private boolean playStarted = false;
	
	/**
	 * 构造
	 */
	public PlaybackController(Context context, int playMode) {
		// Only stores the mode and singletons and builds the listeners; no player exists until
		// startPlay, which attaches the error, info and completion listeners.
		this.context = context;
		this.playMode = playMode;
		
		appManager = AppManager.getInstance();
		cloudApi = CloudApi.getInstance();
		appConfig = AppConfig.getInstance();
		
		// 统计信息
		reportInfo = new PlayBackReportInfo(UUID.randomUUID().toString());
		
		// Each error leads to one outcome: a failure report through handlePlayFail, a token
		// refresh with restart, a 207 message carrying the converted detail code, or a move to the
		// next file.
		errorListener = new EZMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(EZMediaPlayer player, EZMediaPlayer.MediaError error, int detailErrorCode) {
				// Once setAbort has run, each listener ignores events; here it returns false so
				// the event is not marked as handled.
				if (aborted) {
					return false;
				}
				
				LogUtil.debugLog("MediaPlayback", this + ":" + resolveSerial() + "/" + resolveChannelNo() + " onError error:" + error + ", detailErrorCode:" + detailErrorCode);
				
				switch (error) {
				case MEDIA_ERROR_OUTOF_MEMORY:
					handlePlayFail(269999);
					break;
				case MEDIA_ERROR_TIMEOUT:
					handlePlayFail(260015);
					break;
				case MEDIA_ERROR_INVALID_TOKEN:
					requestTokens(true);
					break;
				case MEDIA_ERROR_SECRET_KEY:
					// This 207 carries the converted code in arg1, while the password checks post
					// 207 with the file object in obj, so the Handler tells the two apart by which
					// field is set.
					sendMessage(207, EZStreamClientException.convertErrorCode(detailErrorCode), 0);
					break;
				default: {
					// The detail code is first converted by
					// EZStreamClientException.convertErrorCode; the four listed results skip to
					// the next file instead of failing, so playback carries on past them.
					final int code = EZStreamClientException.convertErrorCode(detailErrorCode);
					// 这些错误码时播放下一个文件
					if (code == 240027
							|| code == 381101
							|| code == 381102
							|| code == 381103) {
						playNextFile(code);
					} else {
						handlePlayFail(code);
					}
					break;
				}
				}
				return true;
			}
		};
		
		// playStarted decides between 204 for the first video size change and 206 for later ones,
		// both with the video width and height in arg1 and arg2; a retry clears playStarted, so
		// the next size change posts 204 again.
		infoListener = new EZMediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(EZMediaPlayer player, EZMediaPlayer.MediaInfo info) {
				if (aborted) {
					return false;
				}
				
				LogUtil.debugLog("MediaPlayback", this + ":" + resolveSerial() + "/" + resolveChannelNo() + " onInfo info:" + info);
				
				switch (info) {
				case MEDIA_INFO_PLAY_PREPARED:
					// soundOn starts true and is cleared only by closeSound, so sound opens on
					// prepare unless the user turned it off.
					if (soundOn) {
						openSound();
					}
					break;
				case MEDIA_INFO_VIDEO_SIZE_CHANGED: {
					// 1 内网直连，2 外网直连，4 云存储，5 私有流媒体
					int playsourcetype = 0;
					// Client type maps to the source type as 2 to 1, 3 to 2, 4 to 4 and 0 to 5,
					// and any other value leaves 0; with no player the client type reads as 0,
					// which also gives 5.
					int clientType = mediaPlayer != null ? mediaPlayer.getClientType() : 0;
					switch (clientType) {
					case 2:
						playsourcetype = 1;
						break;
					case 3:
						playsourcetype = 2;
						break;
					case 4:
						playsourcetype = 4;
						break;
					case 0:
						playsourcetype = 5;
						break;
					default:
						break;
					}
					playbackType = playsourcetype;
					LogUtil.infoLog("MediaPlayback", PlaybackController.this + ":" + resolveSerial() + "/" + resolveChannelNo() + " handlePlaySuccess client type:"
							+ ((playMode == 0) ? "时间轴回放->" : (playMode == 1) ? "列表回放->" : (playMode == 2) ? "消息回放->" : "未知->")
							+ (playsourcetype == 1 ? "内网直连" : (playsourcetype == 2 ? "外网直连" : (playsourcetype == 3 ? "RTSP转发" : (playsourcetype == 4 ? "云存储"
									: (playsourcetype == 5 ? "私有流媒体" : "未知"))))));
					
					// 显示时间
					reportInfo.markDisplayTime();
					
					// 更新播放类型
					if (resolveDeviceInfo() != null) {
						// The play type is stored on whichever device resolveDeviceInfo picks, so
						// for a channel of a parent device it lands on the parent unless a device
						// file is selected.
						resolveDeviceInfo().setPlayType(playbackType);
					}
					
					// 更新播放结果
					sendMessage(playStarted ? 206 : 204, player.getVideoWidth(), player.getVideoHeight());
					
					// 记录成功
					reportInfo.setResult(0);
					playStarted = true;
					break;
				}
				case MEDIA_INFO_RETRY_PLAYING:
					playStarted = false;
					sendMessage(215, 0, 0);
					break;
				case MEDIA_INFO_NEED_TOKENS:
					// Unlike the invalid-token error, this refresh passes false, so the running
					// player is not restarted after the new tokens are set.
					requestTokens(false);
					break;
				default:
					break;
				}
				
				return true;
			}
		};
		
		// Completion goes through playNextFile with code 0, so when no further file exists
		// reportPlayEnd treats it as finished and posts 201.
		completionListener = new EZMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(EZMediaPlayer player) {
				if (aborted) {
					return;
				}
				
				// 播放结束
				LogUtil.debugLog("MediaPlayback", this + ":" + resolveSerial() + "/" + resolveChannelNo() + " onCompletion");
				
				// 播放下一个文件
				playNextFile(0);
			}
		};
		
		// Data of types 1 and 2 is handed to a named pool that appends it to debugOutput; the
		// write runs later on another thread, so debugOutput is checked again inside the task.
		streamDataListener = new EZMediaPlayer.OnStreamDataListener() {
			@Override
			public void onDataCallBack(int dataType, final byte[] data, final int length) {
				if (aborted) {
					return;
				}
				
				if (dataType == 1 || dataType == 2) {
					// 调试下载数据
					ThreadManager.getNamedPool("DEBUG_SAVE_STREAM_DATA").execute(new Runnable() {
						@Override
						public void run() {
							if (debugOutput != null) {
								try {
									debugOutput.write(data, 0, length);
									debugOutput.flush();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
			}
		};
	}
	
	/**
	 * Built once in the constructor and set on every new player, so each restart through
	 * playNextFile keeps the same callbacks.
	 */
	private EZMediaPlayer.OnErrorListener errorListener;
	private EZMediaPlayer.OnInfoListener infoListener;
	private EZMediaPlayer.OnCompletionListener completionListener;
	private EZMediaPlayer.OnStreamDataListener streamDataListener;
	
	@Override
	public void setCameraInfo(final DeviceInfoEx deviceInfo, final CameraInfoEx cameraInfo, final int channelNo, final DeviceInfoEx parentDeviceInfo) {
		// Ignores the call when either info is missing, keeping any earlier camera data unchanged.
		if (deviceInfo == null || cameraInfo == null) {
			return;
		}
		
		this.deviceInfo = deviceInfo;
		this.cameraInfo = cameraInfo;
		this.channelNo = channelNo;
		this.parentDeviceInfo = parentDeviceInfo;
		
		// Report fields are filled through the resolve methods, so they follow the parent device
		// when one is set and no device file is selected yet.
		reportInfo.deviceNetType = resolveDeviceInfo().getDeviceNetType();
		reportInfo.serialNumber = this.cameraInfo.getDeviceSerial();
		reportInfo.channelNo = resolveChannelNo();
	}
	
	/**
	 * Device files play through the channel's own device; otherwise a parent device, when present,
	 * takes precedence over it.
	 */
	private DeviceInfoEx resolveDeviceInfo() {
		if (playFile != null && playFile.localFile != null) {
			return deviceInfo;
		} else if (parentDeviceInfo != null) {
			return parentDeviceInfo;
		} else {
			return deviceInfo;
		}
	}
	
	/**
	 * Falls back to the cloud file's serial and then to an empty string, so callers get a string
	 * even with no device data.
	 */
	private String resolveSerial() {
		if (resolveDeviceInfo() != null) {
			return resolveDeviceInfo().getDeviceSerial();
		} else if (playFile != null && playFile.cloudFile != null) {
			return playFile.cloudFile.getSerial();
		} else {
			return "";
		}
	}
	
	/**
	 * Device files use the channel number given to setCameraInfo; otherwise the camera's own
	 * channel, then the cloud file's channel, then 0.
	 */
	private int resolveChannelNo() {
		if (playFile != null && playFile.localFile != null) {
			return channelNo;
		} else if (cameraInfo != null) {
			return cameraInfo.getChannelNo();
		} else if (playFile != null && playFile.cloudFile != null){
			return playFile.cloudFile.getChannelNo();
		} else {
			return 0;
		}
		
	}
	
	@Override
	public void setFileInfo(final RemotePlayBackFile playFile, final List<RemoteFileInfo> remoteFiles, final List<CloudFile> cloudFiles) {
		// Stores references only; findPlayFile and playNextFile later index these lists by the
		// position held in each RemotePlayBackFile.
		this.playFile = playFile;
		this.remoteFiles = remoteFiles;
		this.cloudFiles = cloudFiles;
	}
	
	private void handlePlayFail(int resultCode) {
		LogUtil.debugLog("MediaPlayback", PlaybackController.this + ":" + resolveSerial() + "/" + resolveChannelNo() + " handlePlayFail:" + resultCode);
		// For 245411, 260007 and 260008, the first failure requests fresh tokens and restarts
		// instead of reporting; tokenRetried is never cleared in this class, so any later such
		// code falls through to the failure message.
		switch (resultCode) {
		case 245411:
		case 260007:
		case 260008:
			// 首次失败时重新申请密钥
			if (!tokenRetried) {
				requestTokens(true);
				tokenRetried = true;
				return;
			}
		default:
			break;
		}
		
		// 播放失败
		reportInfo.markStopTime();
		// The failure code travels in arg1 of message 205.
		sendMessage(205, resultCode, 0);
	}
	
	private boolean switchPlayFile(final RemotePlayBackFile file) {
		boolean success = true;
		// A missing file, or one with neither a cloud nor a device record, is rejected without
		// posting any message.
		if (file == null || (file.cloudFile == null && file.localFile == null)) {
			success = false;
		} else {
			// The new start must be no earlier than the current start and no later than the new
			// file's stopTime. Out of range, the file is still adopted, but 201 is posted and false
			// returned, so no restart follows.
			if (playFile.startTime.getTimeInMillis() <= file.startTime.getTimeInMillis()
					&& file.startTime.getTimeInMillis() <= file.stopTime.getTimeInMillis()) {
				// 成功
				playFile = file;
				success = true;
			} else {
				// 时间超出
				playFile = file;
				sendMessage(201, 0, 0);
				success = false;
			}
		}
		return success;
	}
	
	/**
	 * 回放播放完成
	 * @param resultCode 结果码
	 */
	private void reportPlayEnd(int resultCode) {
		Calendar osdTime = getOSDTime();
		// Counts as finished (201) when the OSD time plus the offset has passed playFile.stopTime,
		// or when resultCode is 0. In timeline mode, with stopTime at 12:30:00 and OSD at 12:29:55,
		// the check uses 12:30:05, so it posts 201 even with an error code.
		boolean success = osdTime != null && (osdTime.getTimeInMillis() + getTimeOffset()) > playFile.stopTime.getTimeInMillis();
		success = success || resultCode == 0;
		int message = success ? 201 : 205;
		sendMessage(message, resultCode, 0);
	}
	
	/**
	 * Finds what to play next from the OSD time moved forward by getTimeOffset. It keeps the
	 * current file if that time is still inside it, else picks a file containing the time (same
	 * kind first), else, when the time lies within a list's overall span, the first file starting
	 * at or after it; null when nothing matches. For example, with device files 12:00–12:10 and
	 * 12:20–12:30 and a shifted time of 12:15, no file contains it but the span does, so the
	 * second file is chosen with start 12:20.
	 */
	private RemotePlayBackFile findPlayFile(final Calendar osdCalendar, final boolean currIsCloud) {
		if (osdCalendar == null) {
			return null;
		}
		// The offset is added to the passed Calendar itself; when it comes from getOSDTime this is
		// the shared osdCalendar field, and that same object can become a file's startTime below.
		osdCalendar.add(Calendar.MILLISECOND, getTimeOffset());
		
		final RemoteFileInfo currRemoteFileInfo = playFile.localFile;
		final CloudFile currCloudFile = playFile.cloudFile;
		// Only checks that the current file has not ended yet; a cloud stop time is parsed from
		// its string with Utils.parseTime, while device files already hold Calendars.
		if (((currRemoteFileInfo != null && currRemoteFileInfo.stopTime.getTimeInMillis() > osdCalendar.getTimeInMillis())
				|| (currCloudFile != null && Utils.parseTime(currCloudFile
												.getStopTime())
												.getTimeInMillis() > osdCalendar.getTimeInMillis()))) {
			// 当前区间，未超出区间
			playFile.startTime = osdCalendar;
			// The current file now starts at the shifted OSD time, so a restart resumes about
			// getTimeOffset past the last shown frame, 10 seconds in timeline mode.
			return playFile;
		}
		
		boolean gotRemote = false;
		boolean gotCloud = false;
		
		RemotePlayBackFile newFile = new RemotePlayBackFile();
		
		// Every file built here keeps the current file's stopTime as its own, so the end of the
		// requested range carries over from file to file.
		final Calendar currBegin = playFile.stopTime;
		
		// The kind now playing is searched first, so where cloud and device recordings overlap,
		// playback stays with the same kind.
		if (currIsCloud) {
			// 原来在区间内
			if (cloudFiles != null && cloudFiles.size() > 0) {
				// 是否在当前时间内
				for (int i = 0; i < cloudFiles.size(); i++) {
					final CloudFile cloud = cloudFiles.get(i);
					Calendar sTime = Utils.parseTime(cloud.getStartTime());
					Calendar eTime = Utils.parseTime(cloud.getStopTime());
					// Start is inclusive and stop exclusive, so a time equal to one file's stop
					// matches the next file starting there.
					if (sTime.getTimeInMillis() <= osdCalendar
							.getTimeInMillis()
							&& osdCalendar.getTimeInMillis() < eTime.getTimeInMillis()) {
						newFile.startTime = osdCalendar;
						newFile.stopTime = currBegin;
						newFile.cloudFile = cloud;
						newFile.position = i;
						return newFile;
					}
				}
			}
			
			if (remoteFiles != null && remoteFiles.size() > 0) {
				// 是否在当前时间内
				for (int i = 0; i < remoteFiles.size(); i++) {
					final RemoteFileInfo file = remoteFiles.get(i);
					if (file.startTime.getTimeInMillis() <= osdCalendar.getTimeInMillis()
							&& osdCalendar.getTimeInMillis() < file.stopTime.getTimeInMillis()) {
						newFile.startTime = osdCalendar;
						newFile.localFile = file;
						newFile.stopTime = currBegin;
						newFile.position = i;
						return newFile;
					}
				}
			}
			
		} else {
			// 原来在区间内
			if (remoteFiles != null && remoteFiles.size() > 0) {
				// 是否在当前时间内
				for (int i = 0; i < remoteFiles.size(); i++) {
					final RemoteFileInfo file = remoteFiles.get(i);
					if (file.startTime.getTimeInMillis() <= osdCalendar.getTimeInMillis()
							&& osdCalendar.getTimeInMillis() < file.stopTime.getTimeInMillis()) {
						newFile.startTime = osdCalendar;
						newFile.localFile = file;
						newFile.stopTime = currBegin;
						newFile.position = i;
						return newFile;
					}
				}
			}
			
			if (cloudFiles != null && cloudFiles.size() > 0) {
				// 是否在当前时间内
				for (int i = 0; i < cloudFiles.size(); i++) {
					final CloudFile cloud = cloudFiles.get(i);
					Calendar sTime = Utils.parseTime(cloud.getStartTime());
					Calendar eTime = Utils.parseTime(cloud.getStopTime());
					if (sTime.getTimeInMillis() <= osdCalendar
							.getTimeInMillis()
							&& osdCalendar.getTimeInMillis() < eTime.getTimeInMillis()) {
						newFile.startTime = osdCalendar;
						newFile.stopTime = currBegin;
						newFile.cloudFile = cloud;
						newFile.position = i;
						return newFile;
					}
				}
			}
		}
		
		// With no file containing the time, these checks only ask whether it lies between the
		// first file's start and the last file's stop, which relies on each list being in time
		// order.
		if (currIsCloud) {
			if (cloudFiles != null && cloudFiles.size() > 0) {
				Calendar begin = Utils.parseTime(cloudFiles.get(0).getStartTime());
				Calendar end = Utils.parseTime(cloudFiles.get(cloudFiles.size() - 1).getStopTime());
				if (begin.getTimeInMillis() <= osdCalendar.getTimeInMillis()
						&& end.getTimeInMillis() > osdCalendar.getTimeInMillis()) {
					gotCloud = true;
				}
			}
			if (remoteFiles != null && remoteFiles.size() > 0) {
				Calendar begin = remoteFiles.get(0).startTime;
				Calendar end = remoteFiles.get(remoteFiles.size() - 1).stopTime;
				if (begin.getTimeInMillis() <= osdCalendar.getTimeInMillis()
						&& end.getTimeInMillis() > osdCalendar.getTimeInMillis()) {
					gotRemote = true;
				}
			}
		} else {
			if (remoteFiles != null && remoteFiles.size() > 0) {
				Calendar begin = remoteFiles.get(0).startTime;
				Calendar end = remoteFiles.get(remoteFiles.size() - 1).stopTime;
				if (begin.getTimeInMillis() <= osdCalendar.getTimeInMillis()
						&& end.getTimeInMillis() > osdCalendar.getTimeInMillis()) {
					gotRemote = true;
				}
			}
			if (cloudFiles != null && cloudFiles.size() > 0) {
				Calendar begin = Utils.parseTime(cloudFiles.get(0).getStartTime());
				Calendar end = Utils.parseTime(cloudFiles.get(cloudFiles.size() - 1).getStopTime());
				if (begin.getTimeInMillis() <= osdCalendar.getTimeInMillis()
						&& end.getTimeInMillis() > osdCalendar.getTimeInMillis()) {
					gotCloud = true;
				}
			}
		}
		
		// A cloud span match wins over a device one whichever kind was playing; the loop takes the
		// first file starting at or after the time and plays it from its own beginning, skipping
		// the gap.
		if (gotCloud == true) {
			for (int i = 0; i < cloudFiles.size(); i++) {
				final CloudFile cloud = cloudFiles.get(i);
				Calendar begin = Utils.parseTime(cloud.getStartTime());
				if (osdCalendar.getTimeInMillis() <= begin.getTimeInMillis()) {
					newFile.startTime = begin;
					newFile.cloudFile = cloud;
					newFile.stopTime = currBegin;
					newFile.position = i;
					return newFile;
				}
			}
		} else if (gotRemote == true) {
			for (int i = 0; i < remoteFiles.size(); i++) {
				final RemoteFileInfo file = remoteFiles.get(i);
				if (osdCalendar.getTimeInMillis() <= file.startTime.getTimeInMillis()) {
					newFile.startTime = file.startTime;
					newFile.localFile = file;
					newFile.stopTime = currBegin;
					newFile.position = i;
					return newFile;
				}
			}
		}
		
		// Null means neither a containing file nor a gap jump, and playNextFile then tries the
		// next list position.
		return null;
	}
	
	@Override
	public int getTimeOffset() {
		// Offset in milliseconds: 10000 for mode 0, 1000 for mode 2, and 500 for mode 1 or any
		// other value.
		int offsetTime = 0;
		switch (playMode) {
		case 0:
			offsetTime = 10000;
			break;
		case 2:
			offsetTime = 1000;
			break;
		case 1:
		default:
			offsetTime = 500;
			break;
		}
		return offsetTime;
	}
	
	/**
	 * 申请密钥
	 * 
	 * @param restart 是否重试
	 */
	private void requestTokens(final boolean restart) {
		// Runs on the network pool because the token calls block; the aborted check drops work
		// that was queued before setAbort.
		ThreadManager.getNetPool().execute(new Runnable() {
			@Override
			public void run() {
				if (aborted) {
					return;
				}
				
				cloudApi.clearTokens();
				cloudApi.ensureTokens();
				List<String> list = cloudApi.getTokens();
				if (list == null || list.size() <= 0) {
					// 出错
					reportInfo.markStopTime();
					int pendingCount = cloudApi.takePendingTokenCount();
					// With no tokens, the failure code is the pending count from cloudApi when
					// non-zero, else 260008.
					sendMessage(205, pendingCount != 0 ? pendingCount : 260008, 0);
				} else {
					String[] tokens = list.toArray(new String[list.size()]);
					appManager.playerContext.setTokens(tokens);
					// New tokens go to the shared player context either way; the player is
					// restarted only when asked and one exists.
					if (restart && mediaPlayer != null) {
						restartPlayer();
					}
				}
			}
		});
	}
	
	/**
	 * 重启播放器
	 */
	private synchronized void restartPlayer() {
		// Synchronized like startPlay and stopPlay, so this stop and start pair does not
		// interleave with them on the same player.
		if (mediaPlayer != null && !aborted) {
			mediaPlayer.stop();
			mediaPlayer.start();
		}
	}
	
	@Override
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	public CameraInfoEx getCameraInfo() {
		return cameraInfo;
	}
	
	@Override
	public synchronized void startPlay() throws BaseException {
		startPlay(null);
	}

	@Override
	public synchronized void startPlay(String phonePassword) throws BaseException {
		// startPlay needs a surface and a file and refuses to run while a player is still
		// assigned; playNextFile clears mediaPlayer before calling it for this reason.
		if (surfaceHolder == null || playFile == null || mediaPlayer != null) {
			throw new InnerException("player is null", 400001);
		}
		
		// After setAbort this returns quietly rather than throwing.
		if (aborted) {
			return;
		}
		
		// 开始时间
		reportInfo.markStartTime(System.currentTimeMillis());
		
		// player
		mediaPlayer = new EZMediaPlayer(appManager.playerContext);
		
		// 获取初始化信息
		if (resolveDeviceInfo() != null && cameraInfo != null) {
			// Stream source is 2 for a device file and 3 for a cloud file; the timeout argument is
			// 10 in message mode and 30 otherwise.
			initParam = resolveDeviceInfo().createInitParam(cameraInfo,
					playFile.localFile != null ? 2 : 3,
					playMode == 2 ? 10 : 30);
			initParam.iChannelNumber = resolveChannelNo();
		} else {
			// 创建新的InitParam
			int streamSource = playFile.localFile != null ? 2 : 3;
			int timeout = playMode == 2 ? 10 : 30;
			String session = CloudApi.getInstance().sessionId;
			// An empty or null session is sent as the literal text NULL.
			String clientSession = TextUtils.isEmpty(session) ? "NULL" : session;
			InitParam param = new InitParam();
			param.iStreamInhibit = 0;
			// The timeout is set in milliseconds, so 30 becomes 30000.
			param.iStreamTimeOut = timeout * 1000;
			param.szHardwareCode = appConfig.getHardwareCode();
			param.iStreamSource = streamSource;
			param.iStreamType = 1;
			param.iChannelNumber = resolveChannelNo();
			param.szDevSerial = resolveSerial();
			param.szClientSession = clientSession;
			param.iClnType = 55;
			if (resolveDeviceInfo() != null) {
				param.iChannelCount = resolveDeviceInfo().getCameraNum();
			}
			// Without device data, the report takes its serial and channel from the fallback
			// values built here.
			reportInfo.serialNumber = param.szDevSerial;
			reportInfo.channelNo = param.iChannelNumber;
			initParam = param;
		}

		// set data source
		mediaPlayer.setOnErrorListener(errorListener);
		mediaPlayer.setOnInfoListener(infoListener);
		mediaPlayer.setCompletionListener(completionListener);
		
		// 如果有云存储视频
		if (playFile != null && initParam != null && playFile.cloudFile != null) {
			// The cloud server address is filled only for cloud files; when the file has no
			// download path, searchCloudFileInfo fills it in place through a blocking network call
			// made inside this synchronized method.
			CloudFile cloudFile = null;
			if (playFile.cloudFile != null) {
				// 获取下载地址相关信息
				cloudFile = playFile.cloudFile;
				String localAddress = cloudFile.getDownLoadPath();
				if (TextUtils.isEmpty(localAddress)) {
					int result = searchCloudFileInfo(cloudFile, resolveSerial());
					if (result == 0) {
						localAddress = cloudFile.getDownLoadPath();
					}
				}
				
				if (!TextUtils.isEmpty(localAddress)) {
					// 云存储服务器地址：host:port
					String[] hostinfo = localAddress.split(":");
					// Only a value with exactly one colon is used: the host is kept if it is an IP
					// address, otherwise resolved with AppManager.resolveDomain, and a non-numeric
					// port leaves iCloudServerPort unchanged.
					if (hostinfo.length == 2) {
						if (Utils.isIpAddress(hostinfo[0])) {
							initParam.szCloudServerIP = hostinfo[0];
						} else {
							initParam.szCloudServerIP = AppManager.resolveDomain(hostinfo[0]);
						}
						if (Utils.isNumeric(hostinfo[1])) {
							initParam.iCloudServerPort = Integer.parseInt(hostinfo[1]);
						}
					}
				}
			}
		}
		
		// 是否需要密码
		if (resolveDeviceInfo() != null) {
			// Password checks use the parent device when present, even for device files, whereas
			// resolveDeviceInfo prefers the channel's own device for those.
			final DeviceInfoEx device = parentDeviceInfo != null ? parentDeviceInfo : deviceInfo;
			// A failed password check returns here after the player was created but before it was
			// started; the check has already posted 207.
			if (device == null || playFile == null || initParam == null || !sendPlaybackPvPaswd(device)) {
				return;
			}
		} else {
			if (playFile == null || initParam == null || !sendPlaybackPhonePaswd(phonePassword)) {
				return;
			}
		}
		
		// 215 is posted just before starting, the same code sent when the player reports a retry.
		// The setDataSource call below is told whether a key is in use, so secretKey must already
		// be settled by the password check.
		sendMessage(215, 0, 0);
		
		// 开始播放
		mediaPlayer.setDataSource(initParam, secretKey != null);
		mediaPlayer.setSecretKey(secretKey);
		LogUtil.debugLog("MediaPlayback", PlaybackController.this + ":setDataSource:" + JsonUtils.toJson(initParam));
		// The range runs from the file's start to its stop; the cloud file id is passed only in
		// list mode.
		mediaPlayer.setPlaybackRange(RemoteListUtil.formatPlayerTime(playFile.startTime),
				RemoteListUtil.formatPlayerTime(playFile.stopTime),
				playMode == 1 ? (playFile.cloudFile != null ? playFile.cloudFile.getFileId() : null) : null);
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.start();
	}

	/**
	 * Tries the device's video password, then a second stored password, against the file's key
	 * checksum, comparing MD5 applied twice without regard to case. Cloud files use recordPassword
	 * and device files cloudPassword as the second candidate. On a match the checksum becomes
	 * szPermanetkey and the matching password the secret key; on no match it posts 207 with the
	 * file and returns false.
	 */
	private boolean sendPlaybackPvPaswd(final DeviceInfoEx device) {
		boolean success = true;
		// Both key fields are reset first, so a key from the previous file does not carry over to
		// an unencrypted one.
		secretKey = null;
		initParam.szPermanetkey = null;
		CloudFile cloudFile = playFile.cloudFile;
		RemoteFileInfo localFile = playFile.localFile;
		// A file counts as encrypted only when crypt is non-zero and a checksum is present;
		// otherwise it plays without a file key.
		if (cloudFile != null) {
			// 云存储文件
			if (cloudFile.getCrypt() != 0 && !TextUtils.isEmpty(cloudFile.getKeyChecksum())) {
				// 已加密，校验密码
				String videoPass = device.getPassword();
				String qCode = MD5Util.md5(MD5Util.md5(videoPass));
				String qCloudPass = device.recordPassword;
				String qCloudCode = MD5Util.md5(MD5Util.md5(qCloudPass));
				
				if (TextUtils.isEmpty(videoPass) == false && qCode.equalsIgnoreCase(cloudFile.getKeyChecksum())) {
					initParam.szPermanetkey = cloudFile.getKeyChecksum();
					secretKey = videoPass;
				} else if (TextUtils.isEmpty(qCloudPass) == false && qCloudCode.equalsIgnoreCase(cloudFile.getKeyChecksum())) {
					initParam.szPermanetkey = cloudFile.getKeyChecksum();
					secretKey = qCloudPass;
				} else {
					sendMessage(cloudFile);
					success = false;
				}
			} else {
				success = true;
			}
		} else if (localFile != null) {
			// 设备文件
			if (localFile.crypt != 0 && !TextUtils.isEmpty(localFile.keyChecksum)) {
				// 已加密，校验密码
				String videoPass = device.getPassword();
				String qCode = MD5Util.md5(MD5Util.md5(videoPass));
				String qCloudPass = device.cloudPassword;
				String qCloudCode = MD5Util.md5(MD5Util.md5(qCloudPass));
				
				if (TextUtils.isEmpty(videoPass) == false && qCode.equalsIgnoreCase(localFile.keyChecksum)) {
					initParam.szPermanetkey = localFile.keyChecksum;
					secretKey = videoPass;
				} else if (TextUtils.isEmpty(qCloudPass) == false && qCloudCode.equalsIgnoreCase(localFile.keyChecksum)) {
					initParam.szPermanetkey = localFile.keyChecksum;
					secretKey = qCloudPass;
				} else {
					sendMessage(localFile);
					success = false;
				}
			} else {
				// An unencrypted device file still gets the device key pair when getEncryptStatus()
				// returns 1 and getPassword() is non-null.
				if (localFile.crypt == 0) {
					if (device.getEncryptStatus() == 1) {
						String qCode = device.getPassword();
						if (qCode != null) {
							initParam.szPermanetkey = device.getPermanentKey();
							secretKey = device.getPassword();
						}
					}
				}
			}
		}
		return success;
	}
	
	/**
	 * Same checks as sendPlaybackPvPaswd, with the password passed to startPlay as the only
	 * candidate; a null or empty password fails any encrypted file.
	 */
	private boolean sendPlaybackPhonePaswd(final String phonePassword) {
		boolean success = true;
		secretKey = null;
		initParam.szPermanetkey = null;
		CloudFile cloudFile = playFile.cloudFile;
		RemoteFileInfo localFile = playFile.localFile;
		if (cloudFile != null) {
			// 云存储文件
			// 是否加密
			if (cloudFile.getCrypt() != 0 && !TextUtils.isEmpty(cloudFile.getKeyChecksum())) {
				String localPass = MD5Util.md5(MD5Util.md5(phonePassword));
				if (TextUtils.isEmpty(phonePassword) == false && localPass.equalsIgnoreCase(cloudFile.getKeyChecksum())) {
					initParam.szPermanetkey = cloudFile.getKeyChecksum();
					secretKey = phonePassword;
				} else {
					sendMessage(cloudFile);
					success = false;
				}
			} else {
				success = true;
			}
		} else if (localFile != null) {
			// 设备文件
			// 是否加密
			if (localFile.crypt != 0 && !TextUtils.isEmpty(localFile.keyChecksum)) {
				String localPass = MD5Util.md5(MD5Util.md5(phonePassword));
				if (TextUtils.isEmpty(phonePassword) == false && localPass.equalsIgnoreCase(localFile.keyChecksum)) {
					initParam.szPermanetkey = localFile.keyChecksum;
					secretKey = phonePassword;
				} else {
					sendMessage(localFile);
					success = false;
				}
			} else {
				success = true;
			}
		}
		return success;
	}

	@Override
	public synchronized void stopPlay() {
		// Does nothing if no player was started; the player reference stays assigned after
		// release.
		if (mediaPlayer != null) {
			LogUtil.infoLog("MediaPlayback", PlaybackController.this + ":" + resolveSerial() + "/" + resolveChannelNo() + " stopPlay");
			
			// debug
			if (debugOutput != null) {
				try {
					debugOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// Statistics are read after stop but before release, because reportStatistics asks the
			// player for getRootStatistics.
			mediaPlayer.stop();
			
			// 上报统计信息
			reportStatistics();
			
			mediaPlayer.release();
			LogUtil.infoLog("MediaPlayback", PlaybackController.this + ":" + resolveSerial() + "/" + resolveChannelNo() + " stopPlay release");
		}
	}
	
	/**
	 * Copies the player's statistics into reportInfo, adding one entry per direct, cloud and
	 * private-stream record, each tagged with playMode and the device model. The private-stream
	 * records are walked from the last index down.
	 */
	private void reportStatistics() {
		RootStatistics rootStatistics = mediaPlayer.getRootStatistics();
		LogUtil.debugLog("MediaPlayback", "rootStatistics:" + JsonUtils.toJson(rootStatistics));
		
		// 播放记录
		reportInfo.setVia(rootStatistics.mFirstVIA_OK);
		// A first-stream time that is empty or "0" counts as not recorded; the current time is
		// stamped instead and the stop time set equal to it.
		if (!TextUtils.isEmpty(rootStatistics.mFirstStreamTime) && !TextUtils.equals(rootStatistics.mFirstStreamTime, "0")) {
			reportInfo.dataTime = rootStatistics.mFirstStreamTime;
		} else {
			reportInfo.markDataTime();
			reportInfo.stopTime = reportInfo.dataTime;
		}
		
		// 设备型号
		DeviceModel deviceModel = resolveDeviceInfo() != null ? resolveDeviceInfo().getDeviceModel() : null;
		
		// 直连结果
		for (int i = 0;i<rootStatistics.mDirectPlaybackStatisticsMaps.size();i++) {
			DirectPlaybackStatistics detail = rootStatistics.mDirectPlaybackStatisticsMaps.valueAt(i);
			PlayBackCasInfo playbackInfo = new PlayBackCasInfo();
			playbackInfo.applyStatistics(detail);
			playbackInfo.playbackProtocol = playMode;
			playbackInfo.updatePlaybackMode(deviceModel, false);
			
			reportInfo.addPlaybackInfo(playbackInfo);
		}
		
		// 云回放结果
		for (int i = 0;i<rootStatistics.mCloudPlaybackStatisticsMaps.size();i++) {
			CloudPlaybackStatistics detail = rootStatistics.mCloudPlaybackStatisticsMaps.valueAt(i);
			PlayBackCloudInfo playbackInfo = new PlayBackCloudInfo();
			playbackInfo.applyStatistics(detail);
			playbackInfo.playbackProtocol = playMode;
			playbackInfo.updatePlaybackMode(deviceModel, true);
			
			reportInfo.addPlaybackInfo(playbackInfo);
		}
		
		// 私有流统计信息
		for (int i = rootStatistics.mPrivateStreamPlaybackStatisticsMaps.size() - 1;i>=0;i--) {
			PrivateStreamPlaybackStatistics detail = rootStatistics.mPrivateStreamPlaybackStatisticsMaps.valueAt(i);
			PlayBackStreamInfo playbackInfo = new PlayBackStreamInfo();
			// 获取索引
			playbackInfo.sequence = detail.seq;
			// 获取VIA
			playbackInfo.viaType = detail.via;
			playbackInfo.startBufferTime = detail.sbt;
			playbackInfo.startStreamTime = detail.sst;
			// 播放总流量
			playbackInfo.flow = detail.flow;
			// 第一帧解码结果
			playbackInfo.decodeResult = EZStreamClientException.convertErrorCode(detail.decd);
			
			// 初始化结果
			playbackInfo.updateResult(EZStreamClientException.convertErrorCode(detail.r));
			
			if (TextUtils.isEmpty(detail.vtmIP)) {
				playbackInfo.mediaServerIp = "0";
			} else {
				playbackInfo.mediaServerIp = detail.vtmIP;
			}
			playbackInfo.mediaServerPort = detail.vtmPort;
			// 获取第三个请求的时长
			playbackInfo.timeThree = detail.t3;
			// 第三个请求结果
			playbackInfo.resultThree = EZStreamClientException.convertErrorCode(detail.r3);
			// 获取vtdu地址
			if (TextUtils.isEmpty(detail.vtduIP)) {
				playbackInfo.duServerIp = "0";
			} else {
				playbackInfo.duServerIp = detail.vtduIP;
			}
			playbackInfo.duServerPort = detail.vtduPort;
			// 第四个请求时间
			playbackInfo.timeFour = detail.t4;
			// 第四个请求结果
			playbackInfo.resultFour = EZStreamClientException.convertErrorCode(detail.r4);
			// 第五个请求时间
			playbackInfo.timeFive = detail.t5;
			// 第五个请求结果
			playbackInfo.resultFive = EZStreamClientException.convertErrorCode(detail.r5);
			
			// 更新播放类型
			playbackInfo.playbackProtocol = playMode;
			// Token fetch time and result below come from cloudApi at report time, not from the
			// player statistics.
			playbackInfo.updatePlaybackMode(deviceModel, false);
			
			// 申请密钥耗时
			playbackInfo.startTime = cloudApi.takeTokenFetchDuration();
			// 申请密钥结果
			playbackInfo.resultOne = cloudApi.takePendingTokenCount();
			
			playbackInfo.endTime = cameraInfo != null ? cameraInfo.getProxy() : 0L;
			// When the camera's getProxy() is non-zero and the recorded address fails
			// Utils.isIpAddress, the fourth request result is overridden with 400035.
			if (playbackInfo.endTime != 0L) {
				if (!Utils.isIpAddress(playbackInfo.mediaServerIp)) {
					playbackInfo.resultFour = 400035;
				}
			}
			
			reportInfo.addPlaybackInfo(playbackInfo);
		}
	}

	@Override
	public synchronized void pausePlay() throws BaseException {
		if (mediaPlayer != null) {
			mediaPlayer.pausePlayback();
		}
	}

	@Override
	public synchronized void resumePlay() throws BaseException {
		if (mediaPlayer != null) {
			mediaPlayer.resumePlayback();
		}
	}

	@Override
	public Calendar getOSDTime() {
		// Returns null without a player; when the player has no OSD time, the last value is
		// returned again, which may itself be null.
		if (mediaPlayer == null) {
			return null;
		}
		
		final EZMediaPlayer.EZOSDTime time = mediaPlayer.getOSDTime();
		if (time == null) {
			return osdCalendar;
		}
		if (osdCalendar == null) {
			osdCalendar = Calendar.getInstance();
		}
		// One Calendar is reused and updated in place, so callers holding an earlier result see it
		// change; subtracting one fits Calendar's zero-based months.
		osdCalendar.set(time.year, time.month - 1, time.day, time.hour, time.min, time.sec);
		return osdCalendar;
	}
	
	@Override
	public synchronized void startRecord(String recordFile, String coverPath, Resources resources, int orgWidth) throws BaseException {
		// A second start while recording is refused with an exception rather than ignored.
		if (mediaPlayer == null || mediaPlayer.isRecording()) {
			throw new InnerException("is recording", 400001);
		}
		
		if (aborted) {
			return;
		}
		
		// 录像需要保存截图
		capturePictrue(null, coverPath, resources, orgWidth);
		// The cover picture was saved from the current frame just above; if that call throws,
		// recording does not start.
		mediaPlayer.startRecording(recordFile);
	}

	@Override
	public synchronized void stopRecord() {
		if (mediaPlayer == null || !mediaPlayer.isRecording()) {
			return;
		}
		
		mediaPlayer.stopRecording();
	}

	@Override
	public boolean capturePictrue(final String picName, final String coverName, final Resources resources, int orgWidth) throws BaseException {
		if (mediaPlayer == null) {
			throw new InnerException("player is null", 400001);
		}
		
		return BitmapUtils.saveBitmaps(picName, coverName, mediaPlayer.capture(), resources, orgWidth);
	}

	@Override
	public boolean openSound() {
		// Fails while not playing or during voice talk; on success soundOn is set, so a later
		// prepare opens sound again.
		if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
			return false;
		}
		if (DeviceManager2.getInstance().isVoiceTalking()) {
			LogUtil.debugLog("MediaPlayback", "isVoiceTalking, openSound fail");
			return false;
		}
		
		LogUtil.debugLog("MediaPlayback", "playSound mIsSoundOpen:" + soundOn);
		if (mediaPlayer != null) {
			mediaPlayer.playSound();
		}
		soundOn = true;
		
		return true;
	}

	@Override
	public boolean closeSound() {
		boolean ret = true;
		// Returns false and leaves soundOn unchanged when nothing is playing.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			LogUtil.debugLog("MediaPlayback", "stopSound");
			mediaPlayer.stopSound();
			soundOn = false;
		} else {
			ret = false;
		}
		return ret;
	}

	@Override
	public void setPlaySurface(final SurfaceHolder surfaceHolder) {
		// Stored even without a player so the next startPlay can use it; a running player switches
		// display at once.
		this.surfaceHolder = surfaceHolder;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(this.surfaceHolder);
		}
	}

	@Override
	public SurfaceHolder getPlaySurface() {
		return surfaceHolder;
	}
	
	@Override
	public void setAbort() {
		// Never cleared in this class, so an aborted controller stays inert and startPlay returns
		// without playing.
		aborted = true;
	}
	
	@Override
	public int getPlayBackType() {
		return playbackType;
	}
	
	@Override
	public PlayBackReportInfo getPlayBackReportInfo() {
		return reportInfo;
	}
	
	@Override
	public PlayBackInfo getPlayBackInfo() {
		return null;
	}
	
	@Override
	public long getStreamFlow() {
		return (mediaPlayer != null) ? mediaPlayer.getStreamFlow() : 0L;
	}
	
	@Override
	public void resetStreamFlow() {
		if (mediaPlayer != null) {
			mediaPlayer.resetStreamFlow();
		}
	}

	/**
	 * Adds this player's traffic to the total, month and day counts of AppConfig. The month and
	 * day counts restart when the stored flow date is of another month or day.
	 */
	public void saveStreamFlow() {
		long flow = getStreamFlow();
		Calendar now = Calendar.getInstance();
		// The key is year, month and day, zero-padded; the month is the Calendar.MONTH value as
		// returned, and every comparison here uses this same format.
		String today = String.format("%04d%02d%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
		String lastDate = appConfig.flowDate;
		appConfig.setTotalFlow(appConfig.totalFlow + flow);
		appConfig.lastPlayFlow = flow;
		// The first six characters hold year and month, so a stored date from the same month keeps
		// adding to monthFlow; a missing or short stored date restarts it.
		if (lastDate != null && lastDate.length() >= 6 && lastDate.substring(0, 6).equals(today.substring(0, 6))) {
			appConfig.setMonthFlow(appConfig.monthFlow + flow);
		} else {
			appConfig.setMonthFlow(flow);
		}
		// Only an exact day match keeps adding; otherwise dayFlow restarts at this playback's
		// flow.
		if (today.equals(lastDate)) {
			appConfig.setDayFlow(appConfig.dayFlow + flow);
		} else {
			appConfig.setDayFlow(flow);
		}
		appConfig.setFlowDate(today);
	}
	
	@Override
	public void setDisplayRegion(boolean zoom, CustomRect startRect, CustomRect endRect) throws BaseException {
		// Ignored while not playing; with zoom off the full picture is restored.
		if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
			return;
		}
		
		if (!zoom) {
			// 停止局部放大
			mediaPlayer.setDisplayRegion(null);
			return;
		}
		
		if (startRect == null || endRect == null) {
			throw new InnerException("original/current is null", 400001);
		}
		
		// 放大
		int videoWidth = mediaPlayer.getVideoWidth();
		int videoHeight = mediaPlayer.getVideoHeight();
		
		// Scale is start width over end width, and the offsets turn the rect shift into video
		// pixels. For example, with a 1920x1080 video, a start rect 1000 wide, an end rect 2000
		// wide and a horizontal shift of 200, scale is 0.5 and x is 1920 * 200 / 2000 = 192, so
		// the region spans 192 to 1152.
		float scale = (float) (startRect.getWidth() * 1.0 / endRect.getWidth());
		float x = (float) (videoWidth * Math.abs(endRect.x - startRect.x) * 1.0 / endRect.getWidth());
		float y = (float) (videoHeight * Math.abs(endRect.y - startRect.y) * 1.0 / endRect.getHeight());
		
		// 原图片大小
		Player.MPRect original = new Player.MPRect();
		original.left = 0;
		original.top = 0;
		original.right = videoWidth;
		original.bottom = videoHeight;
		
		// 拉伸的目标区域
		Player.MPRect current = new Player.MPRect();
		current.left = (int) x;
		current.top = (int) y;
		current.right = (int) (videoWidth * scale + x);
		current.bottom = (int) (videoHeight * scale + y);
		
		CustomRect.clampRegion(original, current);
		mediaPlayer.setDisplayRegion(current);
	}
	
	@Override
	public void setStartTime() {
		// Restarts the report's start time from now, as startPlay does.
		reportInfo.markStartTime(System.currentTimeMillis());
	}
	
	@Override
	public int searchCloudFileInfo(CloudFile detail, String cameraId) {
		// Looks up one cloud file by id and serial, trying at most twice and stopping early on
		// abort; a call that returns breaks the loop even with an empty list. The first result is
		// copied into detail, so the caller's object gains the download path; returns 0 on success
		// and -1 otherwise.
		CloudDetailInfo searchIDInfo = new CloudDetailInfo();
		searchIDInfo.setFileIds(detail.getFileId());
		searchIDInfo.setDeviceSerial(cameraId);
		
		List<CloudFile> infoFiles = null;
		// 获取播放地址最大重试2次
		for (int i = 0; i < 2 && !aborted; i++) {
			try {
				infoFiles = cloudApi.getCloudFiles(searchIDInfo);
				break;
			} catch (VideoGoNetSDKException e) {
				e.printStackTrace();
			}
		}
		
		if (infoFiles != null && infoFiles.size() > 0) {
			CloudFile detailNew = infoFiles.get(0);
			detail.copy(detailNew);
			return 0;
		} else {
			return -1;
		}
	}
	
	/**
	 * 发送消息
	 */
	private void sendMessage(final int what, final int arg1, final int arg2) {
		// The handler field is read once into a local, so a concurrent setHandler cannot change it
		// between the null check and the send; with no handler the message is logged and dropped.
		Handler handler = this.handler;
		if (handler == null) {
			LogUtil.errorLog("MediaPlayback", "sendMessage mHandler is null:" + what);
			return;
		}
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		handler.sendMessage(msg);
	}
	
	/**
	 * 发送消息
	 */
	private void sendMessage(final Object obj) {
		Handler handler = this.handler;
		if (handler == null) {
			LogUtil.errorLog("MediaPlayback", "sendMessage mHandler is null:" + 207);
			return;
		}
		Message msg = handler.obtainMessage();
		// Always code 207, used by the password checks to hand the unmatched file to the Handler.
		msg.what = 207;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * 播放下一个文件
	 * 
	 * @param resultCode 播放完成或失败码
	 */
	private void playNextFile(int resultCode) {
		// Stopping first lets the old player's statistics be reported before a new player replaces
		// it.
		LogUtil.debugLog("MediaPlayback", PlaybackController.this + ":" + resolveSerial() + "/" + resolveChannelNo() + " playNextFile");
		
		// 停止
		stopPlay();
		
		boolean switchResult = true;
		// findPlayFile moves the shared OSD Calendar forward by getTimeOffset. A result holding
		// only the other kind of file is treated as the end, not a switch of kinds.
		if (playFile.cloudFile != null) {
			// 云存储有录像
			RemotePlayBackFile newFile = findPlayFile(getOSDTime(), true);
			if (newFile == null) {
				// 当前时间不存在文件
				int index = playFile.position;
				// With no match for the time, the file after the current list position is tried;
				// the last position or an empty list ends playback through reportPlayEnd.
				if (cloudFiles == null || cloudFiles.size() == 0 || index >= cloudFiles.size() - 1) {
					// 无文件可切换
					reportPlayEnd(resultCode);
					switchResult = false;
				} else {
					// 有可以切换
					newFile = new RemotePlayBackFile();
					CloudFile newCloudFile = cloudFiles.get(index + 1);
					newFile.cloudFile = newCloudFile;
					newFile.position = index + 1;
					newFile.startTime = Utils.parseTime(newCloudFile.getStartTime());
					// The new file starts at its own beginning and inherits the current stop time;
					// switchPlayFile then checks that order.
					newFile.stopTime = playFile.stopTime;
					
					switchResult = switchPlayFile(newFile);
				}
			} else if (newFile.cloudFile == null) {
				// 当前时间无对应录像
				reportPlayEnd(resultCode);
				switchResult = false;
			} else {
				switchResult = switchPlayFile(newFile);
			}
		} else if (playFile.localFile != null) {
			// 设备有录像
			RemotePlayBackFile newFile = findPlayFile(getOSDTime(), false);
			if (newFile == null) {
				// 当前时间不存在文件
				int index = playFile.position;
				if (remoteFiles == null || remoteFiles.size() == 0 || index >= remoteFiles.size() - 1) {
					// 无文件可切换
					reportPlayEnd(resultCode);
					switchResult = false;
				} else {
					// 有可以切换
					newFile = new RemotePlayBackFile();
					RemoteFileInfo newRemoteFile = remoteFiles.get(index + 1);
					newFile.localFile = newRemoteFile;
					newFile.startTime = newRemoteFile.startTime;
					newFile.position = index + 1;
					newFile.stopTime = playFile.stopTime;
					
					switchResult = switchPlayFile(newFile);
				}
			} else if (newFile.localFile == null) {
				// 当前时间无对应录像
				reportPlayEnd(resultCode);
				switchResult = false;
			} else {
				switchResult = switchPlayFile(newFile);
			}
		} else {
			// A file with neither kind cannot be followed, so nothing restarts and no message is
			// posted.
			switchResult = false;
		}

		if (switchResult) {
			try {
				// Clearing the reference lets startPlay pass its check for an existing player; a
				// start failure goes to handlePlayFail with the exception's code.
				mediaPlayer = null;
				startPlay();
			} catch (BaseException e) {
				handlePlayFail(e.getErrorCode());
			}
		}
	}
				
}
