/*
 * Plays back recorded video by time through HCNetSDK. startPlay opens a by-time playback on the
 * device and routes each data packet to saveRawStream. It can apply transcoding parameters, then
 * starts the device playback and waits for the first displayed frame. Once playing, a CTimer task
 * reports progress and flags the end of device data, and an exception callback stops playback on a
 * matching SDK exception. Pause and resume act on the local Player port first, and on the device
 * only while pendingRawData is false.
 */
package unnamed;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_COMPRESSION_INFO_V30;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.PlaybackCallBack;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.business.component.play.util.CTimer;
import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertStreamPara;

import java.util.Calendar;

import org.MediaPlayer.PlayM4.Player;

/**
 * 按时间回放。
 */
public final class PlaybackPC extends BasePlaybackPC {

	/**
	 * 回放监听器
	 */
	private PlaybackCallBack playbackCallback = null;

	/**
	 * 回放异常监听器
	 */
	private NetSdkExceptionDispatcher.ExceptionCallback exceptionListener = null;

	/**
	 * 构造函数。
	 * 
	 * @param playParam
	 *            播放参数
	 */
	public PlaybackPC(PlayParam playParam) {
		// The constructor must run initCallbacks because startPlay uses playbackCallback,
		// playTimerTask and exceptionListener.
		super(playParam);
		initCallbacks();
	}

	/**
	 * 开始播放。
	 * 
	 * @return 成功返回true，失败返回false
	 */
	@Override
	public final boolean startPlay() {
		synchronized (playLock) {
			if (false == super.startPlay()) {
				return false;
			}

			boolean result;
			final ConvertPlayParam playParam0 = (ConvertPlayParam) super.getPlayParam();
			final ResultCodeInfo resultCodeInfo = playParam0.getResultCodeInfo();
			final IntRange channelRange = playParam0.getChannelRange();

			// 开始时间
			Calendar calendar = Calendar.getInstance();
			// Each time is copied into a new Calendar, so its fields are read in the default time
			// zone without touching the play parameter's own objects.
			calendar.setTimeInMillis(playParam0.startTime.getTimeInMillis());
			NET_DVR_TIME startTime = PlaybackPC.toNetDvrTime(calendar);

			// 结束时间
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(playParam0.endTime.getTimeInMillis());
			NET_DVR_TIME endTime = PlaybackPC.toNetDvrTime(calendar);

			// 开始播放
			playId = HCNetSDK.getInstance().NET_DVR_PlayBackByTime(resultCodeInfo.code, channelRange.start, startTime, endTime);

			// Every failure branch below sets STOP and takes errorCode from the SDK's last error;
			// once a handle exists, it is stopped and playId reset to -1.
			if (-1 == playId) {
				// 播放失败
				playStatus = PlayStatus.STOP;
				errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
				result = false;
			} else if (false == HCNetSDK.getInstance().NET_DVR_SetPlayDataCallBack(playId, playbackCallback)) {
				// 设置回调失败
				playStatus = PlayStatus.STOP;
				errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
				result = false;
			} else {

				// The indices are copied as they are, and the resolution is cut to a byte: for
				// example, an index of 300 becomes 44.
				if (true == playParam0.convertStream) {
					// 转码播放
					ConvertStreamPara param = (playParam0).convertParam;

					if (null == param) {
						playStatus = PlayStatus.STOP;
						errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
						HCNetSDK.getInstance().NET_DVR_StopPlayBack(playId);
						playId = -1;
						return false;
					}

					NET_DVR_COMPRESSION_INFO_V30 stInfo = new NET_DVR_COMPRESSION_INFO_V30();

					stInfo.byResolution = Integer.valueOf(param.resolutionIndex).byteValue(); // 分辨率
					stInfo.dwVideoFrameRate = param.frameRateIndex; // 帧率
					stInfo.dwVideoBitrate = param.bitrateIndex; // 码率

					// If the transcoding call fails, the playback is stopped and playId is reset,
					// so unregisterCallback does not stop it a second time.
					if (false == HCNetSDK.getInstance().NET_DVR_PlayBackControl_V50(playId, 33, stInfo, null)) {
						playStatus = PlayStatus.STOP;
						errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
						HCNetSDK.getInstance().NET_DVR_StopPlayBack(playId);
						playId = -1;
						return false;
					}
				}

				// 开始播放
				if (false == HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(playId, 1, null, 0, null)) {
					playStatus = PlayStatus.STOP;
					errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
					HCNetSDK.getInstance().NET_DVR_StopPlayBack(playId);
					playId = -1;
					result = false;
				} else {

					// Values of channelRange.end other than 0 and 1 request no key frame.
					switch (channelRange.end) {
						case 0:
							// 创建主码流的关键帧
							HCNetSDK.getInstance().NET_DVR_MakeKeyFrame(resultCodeInfo.code, channelRange.start);
							break;
						case 1:
							// 创建子码流的关键帧
							HCNetSDK.getInstance().NET_DVR_MakeKeyFrameSub(resultCodeInfo.code, channelRange.start);
							break;
						default:
							break;
					}

					// The handle is stopped and the port closed before retryPlay, so the retry
					// starts with no open handle or port.
					if (false == waitForDisplay()) {
						HCNetSDK.getInstance().NET_DVR_StopPlayBack(playId);
						playId = -1;
						closePort();
						return retryPlay(playParam0);
					}
					// false means device data is still arriving, so pause and resume must also
					// control the device; the timer sets it to true at the end.
					pendingRawData = false;
					CTimer.getInstance().addTask(playTimerTask);
					playStatus = PlayStatus.PLAY;

					// The exception callback is registered only on success; unregisterCallback
					// removes it only while playId is not -1.
					NetSdkExceptionDispatcher.getInstance().addCallback(this.exceptionListener);
					result = true;
				}
			}

			return result;
		}
	}

	/**
	 * 停止播放。
	 */
	@Override
	public final void unregisterCallback() {
		synchronized (playLock) {
			playStatus = PlayStatus.STOP;

			// The timer task is removed first, so no progress tick reads playId or playPort after
			// they are released below.
			if(null != playTimerTask) {
				CTimer.getInstance().removeTask(playTimerTask);
			}

			if (recordComponent.recording) {
				recordComponent.stop();
			}

			if (-1 != playId) {
				NetSdkExceptionDispatcher.getInstance().removeCallback(this.exceptionListener);
				HCNetSDK.getInstance().NET_DVR_StopPlayBack(playId);
				playId = -1;
			}

			closePort();
			super.unregisterCallback();
		}
	}

	/**
	 * 暂停播放。
	 * 
	 * @return 成功返回true，失败返回false
	 */
	@Override
	public final boolean pauseDevicePlayback() {
		boolean result = false;

		// Only a PLAY state with an open port is accepted; anything else sets 5607 and returns
		// false.
		if (-1 == playPort || PlayStatus.PLAY != playStatus) {
			// 当前不能处理
			errorCode = 5607;
		} else {
			// The local player is paused first. When all device data has arrived, that is enough;
			// otherwise a failed device pause is undone locally with pause(playPort, 0).
			if (false == Player.getInstance().pause(playPort, 1)) {
				reportError(Player.getInstance().getLastError(playPort));
			} else if (pendingRawData) {
				playStatus = PlayStatus.PAUSE;
				result = true;
			} else {
				result = HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(playId, 3, null, 0, null);

				if (result) {
					playStatus = PlayStatus.PAUSE;
				} else {
					errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
					Player.getInstance().pause(playPort, 0);
				}
			}
		}
		return result;
	}

	/**
	 * 继续播放。
	 * 
	 * @return 成功返回true，失败返回false
	 */
	@Override
	public final boolean resumeDevicePlayback() {
		boolean result = false;

		if (-1 == playPort || PlayStatus.PAUSE != playStatus) {
			// 当前不能处理
			errorCode = 5607;
		} else {
			// Mirrors the pause path: local player first, then the device unless pendingRawData
			// shows all data has already arrived.
			if (false == Player.getInstance().pause(playPort, 0)) {
				reportError(Player.getInstance().getLastError(playPort));
			} else if (pendingRawData) {
				playStatus = PlayStatus.PLAY;
				result = true;
			} else {
				result = HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(playId, 4, null, 0, null);

				if (result) {
					playStatus = PlayStatus.PLAY;
				} else {
					errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
				}
			}
		}
		return result;
	}

	/**
	 * 设置转码播放的参数。
	 * 
	 * @param convertParam
	 *            转码参数
	 * @return 成功返回true，失败返回false
	 */
	public final boolean setConvertStreamPara(ConvertStreamPara convertParam) {
		// Only stores the parameters; a null value turns transcoding off. Only startPlay reads
		// them, so they take effect on the next start.
		synchronized (playLock) {
			((ConvertPlayParam) super.getPlayParam()).setConvertStream(null != convertParam, convertParam);
			return true;
		}
	}

	/**
	 * 获得播放参数
	 * 
	 * @return 播放参数
	 */
	final protected ConvertPlayParam getPlayInfo() {
		return (ConvertPlayParam) super.getPlayParam();
	}

	/**
	 * 初始化回调。
	 */
	@Override
	protected final void initCallbacks() {
		// 回放监听器
		playbackCallback = new PlaybackCallBack() {

			@Override
			public void fPlayDataCallBack(int iPlayHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
				AppLogWriter.getInstance().writeLog("++++ SDK回调： iPlayHandle: " + iPlayHandle + "     iDataType: " + iDataType + "     iDataSize: " + iDataSize);
				saveRawStream(iDataType, pDataBuffer, iDataSize);
				AppLogWriter.getInstance().writeLog("---- SDK回调： iPlayHandle: " + iPlayHandle + "     iDataType: " + iDataType + "     iDataSize: " + iDataSize);
			}
		};

		// 进度刷新器
		playTimerTask = new CTimer.TimerCallback() {
			@Override
			public void onTimer() {
				// A reported position of 100 sets pendingRawData and passes null with -1 to the
				// player. This runs on every tick while the position stays at 100.
				if (100 == HCNetSDK.getInstance().NET_DVR_GetPlayBackPos(playId)) {
					pendingRawData = true;
					Player.getInstance().inputData(playPort, null, -1);
				}

				long progress = getPlayTime();
				if (null != progressListener) {
					progressListener.onProgress(progress);
				}
			}
		};

		// 回放异常监听器
		exceptionListener = new NetSdkExceptionDispatcher.ExceptionCallback() {
			// The play parameter is captured once, when the listener is built in the constructor.
			ConvertPlayParam playParam = getPlayInfo();

			@Override
			public void onException(int exceptionType, int handle, int userId) {
				CustomLog.log("CustomLog", "回放失败回调execeptionType=" + exceptionType);

				/* 文件回放写日志 */
				AppLogWriter.getInstance().writeLog("APP上层异常捕获：  回放失败回调execeptionType=" + exceptionType);
				// Matches when the handle equals the result code or userId equals playId. Only
				// exception type 32784 with a statusListener set notifies the listener and calls
				// unregisterCallback, which takes playLock on the SDK's thread.
				if (playParam.getResultCodeInfo().code == handle || playId == userId) {
					if (32784 == exceptionType) {
						if (statusListener != null) {
							statusListener.onPlayBackExceptionBG();
							CustomLog.log("CustomLog", "回放失败回调执行了mExceptionListener.onPlayBackExceptionBG()");
							AppLogWriter.getInstance().writeLog("APP上层异常捕获： 回放失败回调执行了mExceptionListener.onPlayBackExceptionBG()");
							unregisterCallback();
						}
					}
				}
			}

		};
	}

	/**
	 * 获取NET_DVR_TIME 格式时间
	 * 
	 * @param cal
	 *            时间
	 * @return 码流时间
	 */
	private static NET_DVR_TIME toNetDvrTime(Calendar cal) {
		NET_DVR_TIME netTime = new NET_DVR_TIME();
		netTime.dwYear = cal.get(Calendar.YEAR);
		// Calendar months start at 0, so March is read as 2 and sent as 3.
		netTime.dwMonth = cal.get(Calendar.MONTH) + 1;
		netTime.dwDay = cal.get(Calendar.DATE);
		netTime.dwHour = cal.get(Calendar.HOUR_OF_DAY);
		netTime.dwMinute = cal.get(Calendar.MINUTE);
		netTime.dwSecond = cal.get(Calendar.SECOND);

		return netTime;
	}

}
