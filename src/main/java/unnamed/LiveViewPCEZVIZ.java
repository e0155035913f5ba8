/*
 * Plays a live stream by opening either a CAS session or an RTSP engine for the channel in the
 * play parameters. Every received packet goes through saveRawStream into the base class, and PTZ
 * commands go through the PTZ component. startPlay picks the transport from loginInfo.secureMode,
 * waits for the first display and then registers retryListener with the periodic runner;
 * unregisterCallback undoes those steps. playId holds the handle of whichever transport is open
 * and videoType records which one, so each stop call must match the transport that set it.
 * retryCount is shared between the tick thread and the data callbacks under countLock.
 */
package unnamed;

import android.text.TextUtils;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.CASClientCallback;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.CASClient.ST_STREAM_INFO;
import com.hik.RtspClient.RtspClient;
import com.hik.RtspClient.RtspClientCallback;
import com.elvoro.iVMS.business.component.play.pc.BasePC;
import com.elvoro.iVMS.business.component.play.pc.token.TokenBusiness;
import com.elvoro.iVMS.business.component.play.util.PCCustomLog;

/**
 * Ezviz 实时预览。
 */
public final class LiveViewPCEZVIZ extends AbstractPtzPC {

	/**
	 * RTSP回调
	 */
	private RtspClientCallback rtspCallback = null;

	/**
	 * cas监听器
	 */
	private CASClientCallback casCallback = null;

	/**
	 * 重连的监听器
	 */
	private PeriodicTaskRunner.TickListener retryListener = null;

	/**
	 * retryCount 访问锁
	 */
	private final Object countLock = new Object();

	/**
	 * 重连的计数器
	 */
	private int retryCount = 0;

	/**
	 * 构造函数。
	 * 
	 * @param playParam
	 *            播放参数
	 */
	public LiveViewPCEZVIZ(PlayParam playParam) {
		// initCallbacks runs right after super so that casCallback, rtspCallback and retryListener
		// exist before any startPlay uses them.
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
		// playLock serialises start and stop with restartStream, which the tick thread also runs
		// under this lock.
		synchronized (playLock) {
			if (false == super.startPlay()) {
				return false;
			}

			boolean started = false;
			ServerPlayParam playParam = (ServerPlayParam) super.getPlayParam();
			LoginInfo2 loginInfo = playParam.getLoginInfo();
			PCCustomLog.log("LiveViewPCEZVIZ", "LiveViewPCEZVIZ  videoType: " + loginInfo.secureMode);
			// Modes 0 and 1 try CAS first and fall back to RTSP, mode 2 uses RTSP only, and any
			// other value leaves started false so the call ends in STOP. Example: secureMode 1
			// with a failing CAS start calls startRtsp, which overwrites videoType with RTSP.
			switch (loginInfo.secureMode) {
				case 0:
				case 1:{
					// 先尝试CAS取流，失败再用RTSP
					if (startCas()) {
						started = true;
					} else {
						started = startRtsp();
					}
				}
				break;

				case 2:{
					started = startRtsp();
				}
				break;

				default:
					break;
			}

			if (false == started) {
				playStatus = PlayStatus.STOP;
				return false;
			}

			// On a display timeout the transport to stop is chosen by videoType, because the last
			// start call set it. The port is then closed and the soft-decode retry decides the
			// result.
			if (false == waitForDisplay()) {
				if (BasePC.EZVIZVideoType.CAS == videoType) {
					stopCas();
				} else {
					stopRtsp();
				}
				closePort();
				return retryWithSoftDecode(playParam);
			}

			// The listener is added only after the first display succeeds, so reconnect ticks
			// never run during the initial start.
			PeriodicTaskRunner.getInstance().addListener(retryListener);
			playStatus = PlayStatus.PLAY;
			return true; 
		}
	}

	/**
	 * 停止播放。
	 */
	@Override
	public final void unregisterCallback() {
		synchronized (playLock) {

			// Status is set to STOP first, so a restartStream waiting on playLock sees STOP once
			// it gets the lock and returns without reopening the stream.
			playStatus = PlayStatus.STOP;

			if (recordComponent.recording) {
				recordComponent.stop();
			}

			if (BasePC.EZVIZVideoType.CAS == videoType) {
				stopCas();
			} else {
				stopRtsp();
			}

			closePort();
			
			// Removing the listener ends further restart attempts; a tick already waiting on
			// playLock still returns false because of the STOP status set above.
			PeriodicTaskRunner.getInstance().removeListener(retryListener);
			super.unregisterCallback();
		}
	}

	/**
	 * PTZ移动。
	 * 
	 * @param ptzStop
	 *            true：停止移动；false：开始移动
	 * @param ptzCommand
	 *            云台命令
	 * @param speed
	 *            速度
	 * @return 成功返回true，失败返回false
	 */
	@Override
	public final boolean ptzMove(boolean ptzStop, int ptzCommand, int speed) {
		// The command is resolved before the stream check, so an unknown command reports 5606 even
		// when nothing is playing.
		final String direction = directionName(ptzCommand);
		if (null == direction) {
			// PTZ命令错误
			errorCode = 5606;
			return false;
		} else if (-1 == playPort || PlayStatus.STOP == playStatus || PlayStatus.START == playStatus) {
			// 当前没有播放码流
			errorCode = 5607;
			return false;
		}

		final LoginInfo2 loginInfo = ((ServerPlayParam) super.getPlayParam()).getLoginInfo();
		final SimpleRange channelRange = ((ServerPlayParam) super.getPlayParam()).getSimpleRange();

		final String action;
		// A start first sends STOP for the same direction, so a new move replaces one still
		// running, and a failed STOP returns without sending START. Example: ptzCommand 3 with
		// ptzStop false sends STOP/LEFT, then START/LEFT.
		if (ptzStop) {
			action = "STOP";
		} else {
			// 开始移动前先发送停止指令
			if (false == ptzComponent.casPtzControl(loginInfo, channelRange, "STOP", direction, speed)) {
				errorCode = ptzComponent.getLastError();
				return false;
			}
			action = "START";
		}

		if (false == ptzComponent.casPtzControl(loginInfo, channelRange, action, direction, speed)) {
			errorCode = ptzComponent.getLastError();
			return false;
		}
		return true;
	}

	/**
	 * PTZ开始。
	 * 
	 * @param ptzCommand
	 *            云台命令
	 * @param speed
	 *            速度
	 * @return 成功返回true，失败返回false
	 */
	@Override
	public final boolean ptzPreset(int ptzCommand, int speed) {
		final String direction = directionName(ptzCommand);
		if (null == direction) {
			// PTZ命令错误
			errorCode = 5606;
			return false;
		} else if (-1 == playPort || PlayStatus.STOP == playStatus || PlayStatus.START == playStatus) {
			// 当前没有播放码流
			errorCode = 5607;
			return false;
		}

		final LoginInfo2 loginInfo = ((ServerPlayParam) super.getPlayParam()).getLoginInfo();
		final SimpleRange channelRange = ((ServerPlayParam) super.getPlayParam()).getSimpleRange();

		// Always sends the START action, and any command that directionName maps is accepted, not
		// only the preset codes 19 to 21.
		if (false == ptzComponent.casPtzPreset(loginInfo, channelRange, "START", direction, speed)) {
			errorCode = ptzComponent.getLastError();
			return false;
		}
		return true;
	}

	@Override
	public void doPlay() {
		// The result of startPlay is dropped; a failure shows only in errorCode and playStatus.
		startPlay();
	}

	/**
	 * 初始化回调。
	 */
	protected final void initCallbacks() {
		// 监听器
        casCallback = new CASClientCallback() {
			@Override
			public void onP2PStatus(int iSession, int iStatus) {
			}

			@Override
			public void onMessageCallBack(int iSession, int iMsgType, int iErrorCode, int iServerType, int iServerID, int iPuID) {
			}

			@Override
			public void onDataCallBack(int hSession, int iLen, int iSubType, byte[] pBuffer, int dwDataSize) {
				// Both transports feed saveRawStream, which also clears retryCount, so data from
				// either one marks the stream as alive.
				PCCustomLog.log("LiveViewPCEZVIZ", "LiveViewPCEZVIZ cas datatype: " + iSubType);
				saveRawStream(iSubType, pBuffer, dwDataSize);
			}
        };

        // 监听器
		rtspCallback = new RtspClientCallback() {
			@Override
			public void onMessageCallBack(int handle, int messageType, int error, int puId, int userId) {

			}

			@Override
			public void onDataCallBack(int handle, int dataType, final byte[] rawData, final int dwDataSize, int puId, int userId, int playHandle){
				PCCustomLog.log("LiveViewPCEZVIZ", "LiveViewPCEZVIZ rtsp datatype: " + dataType);
				saveRawStream(dataType, rawData, dwDataSize);
			}
		};

		// 监听器
        retryListener = new PeriodicTaskRunner.TickListener() {
			@Override
			public void onTick() {
				synchronized (countLock) {
					// Example: with defaultInterval 3, silent ticks raise the count to 1, 2, 3 and
					// the third one calls restartStream; a packet arriving in between sets it back
					// to 0.
					retryCount++;

					// Restarts only after this many ticks pass with no data, since saveRawStream
					// resets the counter. The counter is cleared only when the restart works, so a
					// failed restart is tried again on the next tick. countLock is held here while
					// restartStream takes playLock.
					if (retryCount >= PeriodicTaskRunner.defaultInterval) {
						if (restartStream()) {
							retryCount = 0;
						}
					}
				}
			}
		};
		
	}

	/**
	 * 保存数据流。
	 * 
	 * @param dataType
	 *            数据类型
	 * @param rawData
	 *            码流数据
	 * @param dwDataSize
	 *            码流大小
	 */
	@Override
	protected final void saveRawStream(int dataType, byte[] rawData, int dwDataSize) {
		// The counter is cleared under countLock before the data is handed up, and the lock is
		// released before the base class processes the buffer.
		synchronized (countLock) {
			retryCount = 0;
		}
		super.saveRawStream(dataType, rawData, dwDataSize);
	}

	/**
	 * 根据云台命令获得云台方向。
	 * 
	 * @param ptzCommand
	 *            云台命令
	 * @return 云台方向
	 */
	private static String directionName(int ptzCommand) {
		// Codes outside the cases, such as 17, 18 or any negative value, return null, which both
		// PTZ methods report as 5606.
		String direction = null;
		switch (ptzCommand) {
			case 0: {
				direction = "AUTO";
			}
			break;

			case 1: {
				direction = "UP";
			}
			break;

			case 2: {
				direction = "DOWN";
			}
			break;

			case 3: {
				direction = "LEFT";
			}
			break;

			case 4: {
				direction = "RIGHT";
			}
			break;

			case 5: {
				direction = "UPLEFT";
			}
			break;

			case 6: {
				direction = "DOWNLEFT";
			}
			break;

			case 7: {
				direction = "UPRIGHT";
			}
			break;

			case 8: {
				direction = "DOWNRIGHT";
			}
			break;

			case 9: {
				direction = "ZOOMIN";
			}
			break;

			case 10: {
				direction = "ZOOMOUT";
			}
			break;

			case 11: {
				direction = "FOCUSNER";
			}
			break;

			case 12: {
				direction = "FOCUSFAR";
			}
			break;

			case 13: {
				direction = "IRISSTARTUP";
			}
			break;

			case 14: {
				direction = "IRISSTOPDOWN";
			}
			break;

			case 15: {
				direction = "LIGHT";
			}
			break;

			case 16: {
				direction = "WIPER";
			}
			break;

			case 19: {
				direction = "SET_PRESET";
			}
			break;

			case 20: {
				direction = "CLE_PRESET";
			}
			break;

			case 21: {
				direction = "GOTO_PRESET";
			}
			break;
		}
		return direction;
	}

	/**
	 * 停止当前取流并重新取流
	 * 
	 * @return 重新取流成功返回true，否则返回false
	 */
	private boolean restartStream() {
		// Runs on the tick thread; the STOP check stops it from reopening a stream that
		// unregisterCallback has already closed.
		synchronized (playLock) {
			// 已停止播放
			if (PlayStatus.STOP == playStatus) {
				return false;
			}

			// 停止取流
			if (videoType == EZVIZVideoType.CAS) {
				stopCas();
			} else {
				stopRtsp();
			}

			// 先尝试CAS取流
			if (startCas()) {
				return true;
			}

			return startRtsp();
		}
	}

	/**
	 * 开始CAS取流
	 * 
	 * @return 成功返回true，否则返回false
	 */
	private boolean startCas() {
		// CAS
		videoType = EZVIZVideoType.CAS;

		ServerPlayParam playInfo = (ServerPlayParam) super.getPlayParam();
		final LoginInfo2 loginInfo = playInfo.getLoginInfo();
		final IntRange channelRange = playInfo.getSimpleRange();

		// The channel comes from the range start and the stream type from the range end. Mode 1
		// uses the device's local address and ports; every other mode uses the device address and
		// ports.
		ST_STREAM_INFO stInfo = new ST_STREAM_INFO();
		stInfo.iChannel = channelRange.start;
		stInfo.iStreamType = channelRange.end;
		stInfo.szClientSession = CloudApi.getInstance().sessionId;
		if (1 == loginInfo.secureMode) {
			stInfo.szDevIP = loginInfo.localIp;
			stInfo.iDevCmdPort = loginInfo.localCmdPort;
			stInfo.iDevStreamPort = loginInfo.localStreamPort;
		} else {
			stInfo.szDevIP = loginInfo.deviceIp;
			stInfo.iDevCmdPort = loginInfo.deviceCmdPort;
			stInfo.iDevStreamPort = loginInfo.deviceStreamPort;
		}

		stInfo.szDevSerial = loginInfo.deviceSerial;
		stInfo.szPermanetkey = loginInfo.permanentKey;
		stInfo.szKey = loginInfo.encryptKey;
		stInfo.szOperationCode = loginInfo.operationCode;
		stInfo.enEncryptType = 1;
		stInfo.szServerIP = loginInfo.casServerIp;
		stInfo.iServerPort = loginInfo.casServerPort;

		// If the session starts but fails, it is destroyed and playId reset to -1 so a later
		// stopCas does nothing; if createSession fails, playId is already -1.
		playId = CASClient.getInstance().createSession(casCallback);
		if (-1 == playId) {
			reportCasError(CASClient.getInstance().getLastError());
			return false;
		} else if (false == CASClient.getInstance().start(playId, stInfo, 1)) {
			reportCasError(CASClient.getInstance().getLastError());
			CASClient.getInstance().destroySession(playId);
			playId = -1;
			return false;
		}
		return true;

	}

	/**
	 * 开始播放RTSP
	 * 
	 * @return 是返回true，否则返回false
	 */
	private boolean startRtsp() {
		// RTSP
		videoType = EZVIZVideoType.RTSP;
		ServerPlayParam playParam = (ServerPlayParam) super.getPlayParam();
		final LoginInfo2 loginInfo = playParam.getLoginInfo();
		final IntRange channelRange = playParam.getSimpleRange();

		StringBuffer strParam = new StringBuffer(); // 拼接URI
		ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
		stServerInfo.szServerIP = loginInfo.casServerIp;
		stServerInfo.nServerPort = loginInfo.casServerPort;
		String clientSession = CloudApi.getInstance().sessionId;
		// An empty or null token fails before any engine is created, with errorCode 99991.
		String token = TokenBusiness.getInstance().acquireToken();
		if (TextUtils.isEmpty(token)) {
			PCCustomLog.logThrowable(new Throwable("获取token失败"));
			errorCode = 99991;
			return false;
		}

		strParam.append("rtsp://").append(loginInfo.streamServerIp).append(":").append(loginInfo.streamServerPort).append("/hcnp://").append(loginInfo.deviceSerial).append(":").append(channelRange.start)
				.append(":").append(channelRange.end).append(":1:1:").append(loginInfo.casServerIp).append(":").append(loginInfo.casServerPort).append("?").append(clientSession).append(":")
				.append(token).append(":0"); // 拼接URI

		// Same cleanup rule as the CAS path: an engine that fails to start is released and playId
		// goes back to -1.
		playId = RtspClient.getInstance().createRtspClientEngine(rtspCallback, 0);
		if (-1 == playId) {
			// 创建RTSP取流失败
			reportRtspError(RtspClient.getInstance().getLastError());
			return false;
		} else if (false == RtspClient.getInstance().startRtspProc(playId, strParam.toString())) {
			// RTSP启动失败
			reportRtspError(RtspClient.getInstance().getLastError());
			RtspClient.getInstance().releaseRtspClientEngineer(playId);
			playId = -1;
			return false;
		}
		return true;
	}

	/**
	 * 停止播放CAS
	 */
	private void stopCas() {
		// Does nothing when playId is -1, so calling it twice or after a failed start has no
		// effect.
		if (playId != -1) {
			CASClient.getInstance().stop(playId);
			CASClient.getInstance().destroySession(playId);
			playId = -1;
		}
	}

	/**
	 * 停止播放RTSP
	 */
	private void stopRtsp() {
		if (playId != -1) {
			RtspClient.getInstance().stopRtspProc(playId);
			RtspClient.getInstance().releaseRtspClientEngineer(playId);
			playId = -1;
		}
	}
}
