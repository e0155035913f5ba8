/*
 * Plays back recorded video for a calendar time range from an EZVIZ device, using a CAS session or
 * an RTSP engine as the stream source. startPlay picks the source from the login's secureMode,
 * falls back from CAS to RTSP, and hands off to retryWithSoftDecode if no frame appears. playId
 * holds either the CAS session or the RTSP engine handle and videoType says which, so stopCas or
 * stopRtsp must match it. Stream callbacks pass data to saveRawStream, and a timer tracks position
 * to report progress, stalls and the end of the range.
 */
package unnamed;

import android.text.TextUtils;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.CASClientCallback;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.CASClient.ST_STREAM_INFO;
import com.hik.RtspClient.ABS_TIME;
import com.hik.RtspClient.RtspClient;
import com.hik.RtspClient.RtspClientCallback;
import com.elvoro.iVMS.business.component.play.pc.BasePC;
import com.elvoro.iVMS.business.component.play.pc.token.TokenBusiness;
import com.elvoro.iVMS.business.component.play.util.CTimer;
import com.elvoro.iVMS.business.component.play.util.CalendarUtil;
import com.elvoro.iVMS.business.component.play.util.PCCustomLog;

import java.util.Calendar;

import org.MediaPlayer.PlayM4.Player;

/**
 * 回放播放器-CAS/RTSP
 * 
 */
public final class PlayBackPCEZVIZ extends BasePlaybackPC
{
	/** CAS Callback */
	private CASClientCallback casCallback = null;
	/** Rtsp Callback */
	private RtspClientCallback rtspCallback = null;
	/** 上一次拿到的播放时间 */
	private long lastPosition = 0;
	/** 相同时间的次数 */
	private int samePositionSize = 0;
	/** 回看是否停止*/
	private boolean isLookBackStopped = false;
	/** 回看是否结束*/
	private boolean isLookBackEnd = false;
	
	/**
	 * 构造函数
	 * 
	 * @param playParam 回放参数
	 */
	public PlayBackPCEZVIZ(PlayParam playParam)
	{
		// Field initializers, including the null casCallback and rtspCallback, have already run
		// when super returns, so the objects initCallbacks builds next are not reset.
		super(playParam);
		
		// 初始化回调
		initCallbacks();
	}
	
	@Override
	public boolean startPlay()
	{
		// PlayLock is shared with unregisterCallback, so starting and tearing down the source do
		// not overlap.
		synchronized (PlayLock)
		{
			// When the base-class start fails, no CAS or RTSP source is started here.
			if (!super.startPlay())
			{
				return false;
			}
			
			boolean ret = false;
			CalendarPlayParam playParam = (CalendarPlayParam)super.getPlayParam();
			int secureMode = playParam.getLoginInfo().secureMode;
			// secureMode 0 and 1 use CAS with RTSP fallback, and 2 uses RTSP only. Any other value
			// leaves ret false, so the status becomes STOP and false is returned.
			switch (secureMode)
			{
				case 0:
				case 1:
					// 视频源为CAS
					videoType = BasePC.EZVIZVideoType.CAS;
					
					/* 视频播放参数 */
					CalendarPlayParam param = (CalendarPlayParam)super.getPlayParam();
					LoginInfo2 login = param.getLoginInfo();
					IntRange channel = param.getSimpleRange();
					Calendar startTime = param.getStartTime();
					Calendar endTime = param.getEndTime();
					
					ST_SERVER_INFO info = new ST_SERVER_INFO();
					info.szServerIP = login.casServerIp;
					info.nServerPort = login.casServerPort;
					
					ST_STREAM_INFO si = new ST_STREAM_INFO();
					// Only the first channel of the range is played.
					si.iChannel = channel.start;
					si.iStreamType = 1;
					si.szClientSession = CloudApi.getInstance().sessionId;
					// secureMode 1 addresses the device by its local IP and ports; 0 uses deviceIp
					// and the device ports.
					if (1 == login.secureMode)
					{
						si.szDevIP = login.localIp;
						si.iDevCmdPort = login.localCmdPort;
						si.iDevStreamPort = login.localStreamPort;
					}
					else
					{
						si.szDevIP = login.deviceIp;
						si.iDevCmdPort = login.deviceCmdPort;
						si.iDevStreamPort = login.deviceStreamPort;
					}
					si.szDevSerial = login.deviceSerial;
					si.szPermanetkey = login.permanentKey;
					si.szKey = login.encryptKey;
					si.szOperationCode = login.operationCode;
					si.enEncryptType = 1;
					si.szServerIP = login.casServerIp;
					si.iServerPort = login.casServerPort;
					
					// 创建CAS会话
					playId = CASClient.getInstance().createSession(casCallback);
					// createSession returns -1 on failure, and errorCode is then taken straight
					// from the CAS last error.
					ret = (-1 != playId);
					if (!ret)
					{
						errorCode = CASClient.getInstance().getLastError();
					}
					else
					{
						// The time range is sent as compact strings built by CalendarUtil.
						if (!CASClient.getInstance().playbackStart(playId,
								si,
								CalendarUtil.formatCompactTime(startTime),
								CalendarUtil.formatCompactTime(endTime)))
						{
							// 获取错误码
							reportCasError(CASClient.getInstance().getLastError());
							// 销毁CAS会话
							CASClient.getInstance().destroySession(playId);
							ret = false;
						}
						else
						{
							ret = true;
						}
					}
					// CAS失败时改用RTSP
					if (!ret)
					{
						// The fallback overwrites videoType and playId, so later stop, pause and
						// resume calls go to RTSP.
						ret = startRtsp();
					}
					break;
				case 2:
					// 视频源为RTSP
					ret = startRtsp();
					break;
			}
			
			if (!ret)
			{
				playStatus = BasePC.PlayStatus.STOP;
				return false;
			}
			
			// 等待码流出现
			if (!waitForDisplay())
			{
				// With no frame shown, teardown follows whichever source is active, then control
				// passes to retryWithSoftDecode with the same parameters and its result is
				// returned.
				if (BasePC.EZVIZVideoType.CAS == videoType)
				{
					stopCas();
				}
				else
				{
					stopRtsp();
				}
				
				// Both the source and the player port are released before the retry.
				closePort();
				return retryWithSoftDecode(playParam);
			}
			
			// 启动定时器
			isLookBackEnd = false;
			isLookBackStopped = false;
			samePositionSize = 0;
			// The timer is registered only after a frame has been shown.
			CTimer.getInstance().addTimer(positionTimer);
			
			playStatus = BasePC.PlayStatus.PLAY;
			
			return true;
		}
	}
	
	@Override
	public void unregisterCallback()
	{
		synchronized (PlayLock)
		{
			// STOP is set first, so a timer tick arriving during teardown returns early.
			playStatus = BasePC.PlayStatus.STOP;
			
			// 停止定时器
			if (null != positionTimer)
			{
				CTimer.getInstance().removeTimer(positionTimer);
			}
			
			// 停止录像
			if (recordComponent.recording)
			{
				// Recording is stopped while the source is still open.
				recordComponent.stop();
			}
			if (BasePC.EZVIZVideoType.CAS == videoType)
			{
				stopCas();
			}
			else
			{
				stopRtsp();
			}
			
			// The port is closed only after the source is stopped.
			closePort();
			
			// 移除回调
			super.unregisterCallback();
		}
	}
	
	@Override
	public boolean pauseCloudPlayback()
	{
		// Requires an open port and PLAY status; otherwise errorCode becomes 5607 and nothing else
		// changes.
		if (-1 == playPort || (BasePC.PlayStatus.PLAY != playStatus))
		{
			errorCode = 5607;
			return false;
		}
		
		// Second argument 1 pauses and 0 resumes (see resumeCloudPlayback).
		if (!Player.getInstance().pause(playPort, 1))
		{
			reportError(Player.getInstance().getLastError(playPort));
			return false;
		}
		
		// With decoderOnly, only the local player is paused and no CAS or RTSP call is made.
		if (decoderOnly)
		{
			playStatus = BasePC.PlayStatus.PAUSE;
			return true;
		}
		
		if (BasePC.EZVIZVideoType.CAS == videoType)
		{
			// If the source refuses to pause, the player is resumed with 0 so the player and the
			// source stay in step, and the status stays PLAY.
			if (!CASClient.getInstance().playbackPause(playId))
			{
				reportCasError(CASClient.getInstance().getLastError());
				Player.getInstance().pause(playPort, 0);
				return false;
			}
		}
		else
		{
			if (!RtspClient.getInstance().pause(playId))
			{
				reportRtspError(RtspClient.getInstance().getLastError());
				Player.getInstance().pause(playPort, 0);
				return false;
			}
		}
		
		playStatus = BasePC.PlayStatus.PAUSE;
		
		return true;
	}
	
	@Override
	public boolean resumeCloudPlayback()
	{
		// Mirror of pauseCloudPlayback: needs an open port and PAUSE status, else errorCode 5607.
		if (-1 == playPort || (BasePC.PlayStatus.PAUSE != playStatus))
		{
			errorCode = 5607;
			return false;
		}
		
		if (!Player.getInstance().pause(playPort, 0))
		{
			reportError(Player.getInstance().getLastError(playPort));
			return false;
		}
		
		if (decoderOnly)
		{
			playStatus = BasePC.PlayStatus.PLAY;
			return true;
		}
		
		if (BasePC.EZVIZVideoType.CAS == videoType)
		{
			// If the source fails to resume, the player stays resumed, the status stays PAUSE and
			// false is returned.
			if (!CASClient.getInstance().playbackResume(playId))
			{
				reportCasError(CASClient.getInstance().getLastError());
				return false;
			}
		}
		else
		{
			if (!RtspClient.getInstance().resume(playId))
			{
				reportRtspError(RtspClient.getInstance().getLastError());
				return false;
			}
		}
		
		playStatus = BasePC.PlayStatus.PLAY;
		
		return true;
	}
	
	/**
	 * 初始化回调
	 */
	@Override
	protected void initCallbacks()
	{
		// CAS回调
		casCallback = new CASClientCallback()
		{
			// P2P status changes are ignored.
			@Override
			public void onP2PStatus(int p21, int p21Status)
			{
				
			}
			
			@Override
			public void onMessageCallBack(int msgHandle,
					int userData,
					int responseCode,
					int errorCode,
					int protalDataType,
					int portalDataLength)
			{
			}
			
			@Override
			public void onDataCallBack(int msgHandle,
					int userData,
					int dataType,
					byte[] dataBuffer,
					int dataLen)
			{
				PCCustomLog.log("PlayBackPCEZVIZ",
						"PlayBackPCEZVIZ CAS   dataType: " + dataType + " len: "
								+ dataLen);
				// 回放文件结束
				if(100 == dataType){
					isLookBackEnd = true;
					// Sends a null buffer with length -1 to the player port. The same call marks
					// the end in the RTSP message callback and in the timer.
					Player.getInstance().inputData(playPort, null, -1);
				}else {
					// Every other data type goes to saveRawStream.
					saveRawStream(dataType, dataBuffer, dataLen);
				}
			}
		};
		
		// Rtsp回调
		rtspCallback = new RtspClientCallback()
		{
			
			@Override
			public void onDataCallBack(int handle,
					int dataType,
					byte[] data,
					int dataSize, int extra1, int extra2, int extra3)
			{
				PCCustomLog.log("PlayBackPCEZVIZ",
						"PlayBackPCEZVIZ Rtsp   dataType: " + dataType + " len: "
								+ dataSize);
				// Every RTSP data type is forwarded; the end of the stream is signalled through
				// onMessageCallBack instead.
				saveRawStream(dataType, data, dataSize);
			}
			
			@Override
			public void onMessageCallBack(int handle, int msgId, int error, int param1, int param2)
			{
				// 码流结束
				if(256 == msgId)
				{
					isLookBackEnd = true;
					Player.getInstance().inputData(playPort, null, -1);
				}
			}
		};
		
		// 定时器
		positionTimer = new CTimer.TimerListener()
		{
			@Override
			public void onTimer()
			{
				// 非播放状态不回调任何函数
				if (isLookBackStopped || isLookBackEnd ||(BasePC.PlayStatus.PLAY != playStatus))
				{
					return;
				}
				
				// -1 means no position is available, and the tick then changes nothing.
				long currentPosition = currentPosition();
				if (-1 != currentPosition)
				{
					// Counting is per timer tick. After 100 ticks in a row with an unchanged
					// position, onStreamStalled fires once, and isLookBackStopped then halts
					// further reports until the next startPlay clears it.
					if (lastPosition == currentPosition)
					{
						samePositionSize++;
						// 连续100次时间相同则回调停流
						if (samePositionSize >= 100)
						{
							if(statusListener != null)
							{
								statusListener.onStreamStalled();
							}
							isLookBackStopped = true;
						}
						
					}
					else
					{
						samePositionSize = 0;
					}
					
					// 回放结束判断
					if(lastPosition >= getPlaybackInfo().getEndTime().getTimeInMillis() - 1000){
						isLookBackEnd = true;
						Player.getInstance().inputData(playPort, null, -1);
					}
					
					// Stored after the checks, so the end test lags one tick behind
					// currentPosition.
					lastPosition = currentPosition;
					
					if (null != cloudProgressListener)
					{
						// Progress reports the new position even on the tick that marks the end.
						cloudProgressListener.onPositionChanged(currentPosition);
					}
				}
			}
		};
	}
	
	/**
	 * 获取回放参数
	 * 
	 * @return 回放参数
	 */
	protected CalendarPlayParam getPlaybackInfo()
	{
		return (CalendarPlayParam)super.getPlayParam();
	}
	
	/**
	 * 启动RTSP
	 * 
	 * @return true-启动成功，false-启动失败
	 */
	private boolean startRtsp()
	{
		// 视频源为RTSP
		videoType = BasePC.EZVIZVideoType.RTSP;
		
		CalendarPlayParam param = (CalendarPlayParam)super.getPlayParam();
		LoginInfo2 login = param.getLoginInfo();
		IntRange channel = param.getSimpleRange();
		Calendar startTime = param.getStartTime();
		Calendar endTime = param.getEndTime();
		
		// The engine handle becomes playId, which stopRtsp and the pause and resume calls use.
		playId = RtspClient.getInstance().createRtspClientEngine(rtspCallback, 0);
		if(-1 == playId){
			errorCode = RtspClient.getInstance().getLastError();
			return false;
		}
		// Without a token the engine is released, playId is reset to -1 and errorCode becomes
		// 99991, so no handle is kept.
		String token = TokenBusiness.getInstance().acquireToken();
		if(TextUtils.isEmpty(token)){
			PCCustomLog.logThrowable(new Throwable("获取token失败"));
			errorCode = 99991;
			RtspClient.getInstance().releaseRtspClientEngineer(playId);
			playId = -1;
			return false;
		}
		// An empty permanentKey puts the literal null in the URL query, while the password
		// argument below falls back to ABCDEF instead.
		String key = login.permanentKey;
		if(TextUtils.isEmpty(key)){
			key = "null";
		}
		StringBuffer rtspUrl = new StringBuffer().append("rtsp://").append(login.streamServerIp).append(":").append(login.streamServerPort).append("/Cfile://")
		.append(login.deviceSerial).append(":")
		.append(channel.start).append(":")
		.append(0).append(":")
		.append(0).append(":")
		.append(CalendarUtil.formatCompactTime(startTime)).append(":")
		.append(CalendarUtil.formatCompactTime(endTime)).append(":")
		.append(login.casServerIp).append(":")
		.append(login.casServerPort).append("?")
		.append(CloudApi.getInstance().sessionId).append(":")
		.append(token).append(":")
		.append(key).append(":")
		.append(0).append(":")
		.append(3);
		
		// The same range is also passed as ABS_TIME values to playbackByTime.
		ABS_TIME abs_start = CalendarUtil.toAbsTime(startTime);
		ABS_TIME abs_end = CalendarUtil.toAbsTime(endTime);
		// An empty user name falls back to admin.
		String user = login.userName;
		if(TextUtils.isEmpty(user)){
			user = "admin";
		}
		key = login.permanentKey;
		if(TextUtils.isEmpty(key)){
			key = "ABCDEF";
		}
		if(!RtspClient.getInstance().playbackByTime(
				playId,
				rtspUrl.toString(),
				user,
				key,
				abs_start,
				abs_end)){
			// On failure the engine is released and playId is reset, so stopRtsp later does
			// nothing.
			reportRtspError(RtspClient.getInstance().getLastError());
			RtspClient.getInstance().releaseRtspClientEngineer(playId);
			playId = -1;
			return false;
		}
		
		return true;
	}
	
	/**
	 * 停止CAS视频
	 */
	private void stopCas()
	{
		// Does nothing when playId is -1. It stops playback before destroying the session and
		// resets playId, so a repeated call has no further effect.
		if (-1 != playId)
		{
			CASClient.getInstance().playbackStop(playId);
			CASClient.getInstance().destroySession(playId);
			playId = -1;
		}
	}
	
	/**
	 * 停止RTSP
	 */
	private void stopRtsp()
	{
		// Stops the RTSP process before releasing the engine; like stopCas, it does nothing when
		// playId is -1.
		if (-1 != playId)
		{
			RtspClient.getInstance().stopRtspProc(playId);
			RtspClient.getInstance().releaseRtspClientEngineer(playId);
			playId = -1;
		}
	}
}
