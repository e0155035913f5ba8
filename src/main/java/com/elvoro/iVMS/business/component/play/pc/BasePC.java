/*
 * Abstract playback engine that drives the native Player library through one play port per
 * instance. openStream2 takes a port, sets the key, open mode, display buffer, header stream,
 * first-frame callback and decode type, then starts play. closePort undoes these steps under the
 * same portLock. startPlay resets the first-frame latch and waits for a valid surface; the display
 * callback releases that latch, so waitForDisplay and waitForDisplayBrief can return. Most
 * operations need an open port and PLAY or PAUSE status, otherwise they set errorCode 5607. Native
 * failures become 8000 plus the library error.
 */
package com.elvoro.iVMS.business.component.play.pc;

import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.LocalFileUtil;
import com.elvoro.iVMS.base.constant.DebugConstant;
import com.elvoro.iVMS.business.component.play.fisheye.FishEyeComponent;
import com.elvoro.iVMS.business.component.play.record.RecordComponent;
import com.elvoro.iVMS.business.component.play.record.StreamSaver;
import com.elvoro.iVMS.business.component.play.util.PCConstant;
import com.elvoro.iVMS.business.component.play.util.PCCustomLog;
import com.elvoro.iVMS.business.component.play.util.SdCardUtils;
import com.videogo.util.LogUtil;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

import unnamed.CalendarPlayParam;
import unnamed.ConvertPlayParam;
import unnamed.FishEyeConfig;
import unnamed.FloatRect;
import unnamed.IntPair;
import unnamed.PlayComponent;
import unnamed.PlayParam;
import unnamed.PlaybackItemHolder;
import unnamed.ResultInfo;
import unnamed.TaskRunner;

/**
 * 播放引擎
 */
public abstract class BasePC implements SurfaceHolder.Callback, PlayComponent {
	/**
	 * 当前已打开的播放端口数量
	 */
	public static int openPortCount = 0;

	/**
	 * 播放状态
	 */
	public enum PlayStatus {
		START, PLAY, PAUSE, STOP
	}
	/**
	 * Set to START by startPlay and back to STOP on failure. isNotPlaying treats START and STOP
	 * alike, so only PLAY and PAUSE let the port operations below reach the library.
	 */
	public PlayStatus playStatus = PlayStatus.STOP;

	/**
	 * 视频流类型
	 */
	public enum EZVIZVideoType {
		CAS,
		RTSP
	}

	/**
	 * 视频流类型
	 */
	public EZVIZVideoType videoType = EZVIZVideoType.CAS;

	/**
	 * 播放锁（互斥）
	 */
	public final Object playLock = new Object();

	/**
	 * 错误编号
	 */
	public int errorCode = -1;

	/**
	 * 参数对象（含播放相关信息）
	 */
	protected PlayParam playParam = null;

	/**
	 * 播放ID
	 */
	public int playId = -1;
	/**
	 * 播放库端口号
	 * 
	 * @see #playId
	 */
	public int playPort = -1;

	/**
	 * 视频流长度
	 */
	protected int streamLength = -1;
	/**
	 * 视频流数据
	 */
	protected byte[] streamData = null;

	/**
	 * 播放器回调——解码后，显示图像的回调
	 */
	public PlayerCallBack.PlayerDisplayCB displayCallBack = null;

	/**
	 * 录像组件
	 */
	public final RecordComponent recordComponent = new RecordComponent();

	/**
	 * 鱼眼组件
	 */
	protected FishEyeComponent fishEyeComponent = new FishEyeComponent();

	/**
	 * 播放结束的回调
	 */
	protected PlayerCallback playEndListener = null;
	
	/**
	 * 播放结束的内部回调
	 */
	public PlayerCallBack.PlayerPlayEndCB playEndCallBack = null;
	
	/**
	 * 状态监听回调
	 */
	public PlayComponent.FrameCallback statusListener = null;

	/**
	 * 等待首帧显示的计数器
	 * 
	 * @see #waitForDisplay()
	 */
	public volatile CountDownLatch startLatch = new CountDownLatch(1);
	/**
	 * 目标视频流是否已被打开
	 * 
	 * @see #openStream2(byte[],int)
	 */
	protected boolean streamOpened = false;

	/**
	 * 鱼眼显示子端口
	 */
	protected int fishEyeSubPort = 0;

	/**
	 * 端口操作互斥锁
	 * 
	 * @see #closePort()
	 * @see #openStream2(byte[],int)
	 */
	private Object portLock = new Object();

	/**
	 * 最近数据量统计结果
	 * 
	 * @see #takeStreamBytes()
	 * @see #saveRawStream(int,byte[],int)
	 */
	private long streamBytes = 0;
	/** 是否已显示画面 */
	public boolean displayed = false;

	/** 数据量统计互斥锁 */
	private final Object streamBytesLock = new Object();

	/**
	 * 声音是否开启
	 * 
	 * @see #playSound2()
	 * @see #stopSound2()
	 */
	public volatile boolean soundOn = false;

	/**
	 * 原始码流保存
	 */
	private StreamSaver streamSaver = new StreamSaver();

	/**
	 * 播放端构造对象
	 * 
	 * @param playParam
	 *            播放参数
	 */
	public BasePC(PlayParam playParam) {
		// Both library callbacks are built once here, so openStream2 can register the same objects
		// on whatever port it obtains.
		this.playParam = playParam;

		// Ignores the port number and forwards the end event to playEndListener when one is set.
		// openStream2 registers this only for raw sources.
		playEndCallBack = new PlayerCallBack.PlayerPlayEndCB() {
			@Override
			public void onPlayEnd(int nPort) {
				if (null != playEndListener) {
					playEndListener.onPlayEnd();
				}
			}
		};

		// Runs on the first decoded frame: marks displayed and releases startLatch, then removes
		// itself from the port on a separate thread. It therefore reports only the first frame
		// after each openStream2.
		displayCallBack = new PlayerCallBack.PlayerDisplayCB() {
			@Override
			public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth,
					int nHeight, int nStamp, int nType, int nReserved) {
				displayed = true;

				// 计数器未归零时倒数
				if (0 < startLatch.getCount()) {
					startLatch.countDown();
				}

				new Thread(new Runnable() {
					@Override
					public void run() {
						// 取消显示回调
						Player.getInstance().setDisplayCB(playPort, null);
					}
				}).start();
			}
		};
	}

	/**
	 * 播放开始
	 * 
	 * @see #waitSurfaceValid()
	 * @return 成功布尔值
	 */
	@Override
	public boolean startPlay() {
		boolean ret = false;

		// Holding playLock serialises concurrent start attempts. The surface callback is added on
		// every call, and unregisterCallback removes it.
		synchronized (playLock) {
			playParam.surfaceHolder.addCallback(this);

			// A play id other than -1 means this object is already in use, so the start is refused
			// with 5607.
			if (playId == -1) {
				playStatus = PlayStatus.START;
				// Reset before the subclass requests the stream, so a restart on this object waits
				// for its own first frame.
				displayed = false;
				startLatch = new CountDownLatch(1);

				// 确保SurfaceValid为有效状态
				boolean isSurfaceValid = waitSurfaceValid();
				if (isSurfaceValid) {
					ret = true;
				} else {
					playStatus = PlayStatus.STOP;
					errorCode = 5606;// 屏幕句柄无效
				}

			} else {
				errorCode = 5607;
			}

			// True only means status is START and the surface is usable; no port is opened here.
			return ret;
		}
	}

	@Override
	public void unregisterCallback() {
		// Counterpart of the addCallback in startPlay; after this, surface create and destroy
		// events no longer rebind the port.
		playParam.surfaceHolder.removeCallback(this);
	}

	@Override
	public boolean playSound2() {
		// A native failure only records errorCode. The method still returns true and sets soundOn,
		// and openStream2 re-applies that flag to the next port.
		boolean ret = true;

		if (isNotPlaying()) {
			errorCode = 5607;// PC: 播放状态已不正确(并非是播放状态)
			ret = false;
		} else {
			if (!Player.getInstance().playSound(playPort)) {
				reportError(Player.getInstance().getLastError(playPort));
			}

			soundOn = true;
		}

		return ret;
	}

	@Override
	public final boolean isSoundOn() {
		return soundOn;
	}

	@Override
	public final boolean stopSound2() {
		boolean ret = false;

		if (isNotPlaying()) {
			errorCode = 5607;// PC: 播放状态已不正确(并非是播放状态)
		} else {
			// The library's stopSound takes no port, but the error is read for this port.
			if (!Player.getInstance().stopSound()) {
				reportError(Player.getInstance().getLastError(playPort));
			}

			soundOn = false;
			ret = true;
		}

		return ret;
	}

	@Override
	public final boolean fastForward(int nSpeed) {
		boolean ret = false;

		// Both the speed step and the decode-frame type must succeed. If fast() succeeds and
		// setDecodeFrameType fails, the speed stays changed while false is returned.
		if (isNotPlaying()) {
			errorCode = 5607;// PC: 播放状态已不正确(并非是播放状态)
		} else if (!Player.getInstance().fast(playPort)) {
			reportError(Player.getInstance().getLastError(playPort));
		} else if (Player.getInstance().setDecodeFrameType(playPort, nSpeed)) {
			ret = true;
		} else {
			reportError(Player.getInstance().getLastError(playPort));
		}

		return ret;
	}

	@Override
	public final boolean slowForward(int nSpeed) {
		boolean ret = false;

		// Same sequence as fastForward, using slow() instead of fast().
		if (isNotPlaying()) {
			errorCode = 5607;// PC: 播放状态已不正确(并非是播放状态)
		} else if (!Player.getInstance().slow(playPort)) {
			reportError(Player.getInstance().getLastError(playPort));
		} else if (Player.getInstance().setDecodeFrameType(playPort, nSpeed)) {
			ret = true;
		} else {
			reportError(Player.getInstance().getLastError(playPort));
		}

		return ret;
	}

	@Override
	public final JpegData capturePicture() {
		JpegData ret = null;

		if (isNotPlaying()) {
			errorCode = 5607;// PC: 播放状态已不正确(并非是播放状态)
		} else {
			int playPort = this.playPort;// 全局变量由多个线程访问
			Player.MPInteger w = new Player.MPInteger();
			Player.MPInteger h = new Player.MPInteger();
			Player.getInstance().getPictureSize(playPort, w, h);
			// At width 704, heights 288 and 240 are doubled to 576 and 480 before the buffer is
			// sized.
			if (704 == w.value && 288 == h.value) {
				h.value = 576;
			} else if (704 == w.value && 240 == h.value) {
				h.value = 480;
			}
			// Buffer sized at 1.5 bytes per pixel, for example 704 × 576 gives 608,256 bytes.
			// getJPEG writes the real JPEG length into length, so size in the result is that
			// length, not the buffer size.
			int size = w.value * h.value * 3 / 2;
			byte[] buffer = new byte[size];
			Player.MPInteger length = new Player.MPInteger();
			if (!Player.getInstance().getJPEG(playPort, buffer, size, length)) {
				reportError(Player.getInstance().getLastError(playPort));
			} else {
				ret = new JpegData();
				ret.data = buffer;
				ret.size = length.value;
				ret.width = w.value;
				ret.height = h.value;
			}
		}

		return ret;
	}

	@Override
	public final IntPair getPictureSize2() {
		IntPair ret = null;

		Player.MPInteger w = new Player.MPInteger();
		Player.MPInteger h = new Player.MPInteger();
		// No status check here, only the library's answer. Returns null and logs the error without
		// changing errorCode.
		if (Player.getInstance().getPictureSize(playPort, w, h)) {
			ret = new IntPair(w.value, h.value);
		} else {
			LogUtil.infoLog("BasePC",
					"getPicture错误码"
							+ Player.getInstance().getLastError(playPort));
		}

		return ret;
	}

	/**
	 * 获取数据量统计并清零。
	 * 
	 * @return 数据量（byte）
	 */
	@Override
	public final long takeStreamBytes() {
		// Read and reset happen under one lock, so each byte counted by saveRawStream is returned
		// by exactly one call.
		synchronized (streamBytesLock) {
			long result = streamBytes;
			streamBytes = 0;
			return result;
		}
	}

	@Override
	public boolean startRecord(String filePath) {
		boolean ret = false;

		if (isNotPlaying()) {
			errorCode = 5607;// PC: 播放状态已不正确(并非是播放状态)
		} else {
			// Checks run in order: already recording gives 5607, SD card not mounted gives 5503,
			// and at most 128 MB free gives 5501 (exactly 134,217,728 bytes also fails). Each
			// failure code is copied to errorCode below.
			RecordComponent component = recordComponent;
			int port = playPort;
			boolean started;
			if (component.recording) {
				component.errorCode = 5607;
				started = false;
			} else if (!SdCardUtils.isSdCardMounted()) {
				component.errorCode = 5503;
				started = false;
			} else if (SdCardUtils.getAvailableSize() <= 134217728L) { // 剩余空间不足128MB
				component.errorCode = 5501;
				started = false;
			} else {
				// Pre-record is switched on for the port and its callback installed before the
				// saver opens the file.
				Player.getInstance().setPreRecordFlag(port, true);
				Player.getInstance().setPreRecordCallBack(port, component.new PreRecordCallback());
				component.storageLow = false;
				component.currentFile = new File(filePath);
				if (!component.saver.start(filePath)) {
					component.errorCode = component.saver.errorCode;
					started = false;
				} else {
					// The storage listener is registered and recording set only after the saver
					// has started, so a failed start leaves recording false.
					TaskRunner.getInstance().addListener(component.storageCallback);
					component.recording = true;
					started = true;
				}
			}

			if (!started) {
				errorCode = recordComponent.errorCode;
			} else {
				ret = true;
			}
		}

		return ret;
	}

	@Override
	public boolean stopRecord() {
		boolean ret = false;

		// Unlike isNotPlaying, START is accepted here; only a missing port or STOP is refused.
		if (-1 == playPort || PlayStatus.STOP == playStatus) { // 未创建或已停止
			errorCode = 5607;// PC: 播放状态已不正确(并非是播放状态)
		} else if (!recordComponent.stop()) {
			errorCode = recordComponent.errorCode;
		} else {
			ret = true;
		}

		return ret;
	}

	@Override
	public final boolean setDisplayRegion2(boolean isFullScreen,
			FloatRect garRect, FloatRect phyRect) {
		boolean ret = false;

		if (isNotPlaying()) {
			errorCode = 5607;// PC: 播放状态已不正确(并非是播放状态)
		} else {
			// Leaving full screen passes a null rect, which resets the region to the whole
			// picture.
			if (!isFullScreen) {
				ret = Player.getInstance().setDisplayRegion(playPort, 0, null,
						playParam.surfaceHolder, 1);
			} else if (garRect == null || phyRect == null) {
				errorCode = 5606;// PC: 传参错误
			} else {
				Player.MPInteger w = new Player.MPInteger();
				Player.MPInteger h = new Player.MPInteger();
				if (!Player.getInstance().getPictureSize(playPort, w, h)) {
					reportError(Player.getInstance().getLastError(playPort));
				} else {
					// Scale the picture by gar width / phy width and offset it by the proportional
					// distance between the two rects. Example: picture 1280×720, phyRect (0,0)
					// 2000×1000, garRect at (500,250) width 1000: ratio 0.5, size 640×360, offset
					// (320,180), rect (320,180,960,540).
					float ratio = (float) (garRect.getWidth() * 1.0
							/ phyRect.getWidth()); // 比例

					float dex = w.value * ratio, dey = h.value * ratio;
					float deax = (float) (w.value
							* Math.abs(phyRect.left - garRect.left) * 1.0
							/ phyRect.getWidth());
					float deay = (float) (h.value
							* Math.abs(phyRect.top - garRect.top) * 1.0
							/ (phyRect.bottom - phyRect.top));

					Player.MPRect rect0 = new Player.MPRect();
					rect0.left = 0;
					rect0.top = 0;
					rect0.right = w.value;
					rect0.bottom = h.value;

					Player.MPRect rect = new Player.MPRect();
					rect.left = (int) deax;
					rect.top = (int) deay;
					rect.right = (int) (dex + deax);
					rect.bottom = (int) (dey + deay);

					int rr0W = rect0.right - rect0.left;
					int rr0H = rect0.bottom - rect0.top;
					int rrW = rect.right - rect.left;
					int rrH = rect.bottom - rect.top;
					// A region larger than the picture falls back to the full picture. Otherwise
					// it is shifted inside the picture while keeping its size: in a 1280-wide
					// picture, left 700 with width 640 becomes left 640, right 1280.
					if (rrW > rr0W || rrH > rr0H) {
						rect.left = rect0.left;
						rect.right = rect0.right;
						rect.top = rect0.top;
						rect.bottom = rect0.bottom;
					} else {
						if (rect.left < rect0.left)
							rect.left = rect0.left;
						rect.right = rect.left + rrW;
						if (rect.top < rect0.top)
							rect.top = rect0.top;
						rect.bottom = rect.top + rrH;
						if (rect.right > rect0.right) {
							rect.right = rect0.right;
							rect.left = rect.right - rrW;
						}
						if (rect.bottom > rect0.bottom) {
							rect.bottom = rect0.bottom;
							rect.top = rect.bottom - rrH;
						}
					}

					if (!Player.getInstance().setDisplayRegion(playPort, 0,
							rect, playParam.surfaceHolder, 1)) {
						reportError(Player.getInstance()
								.getLastError(playPort));
					} else {
						ret = true;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * 设置录像监听
	 * 
	 * @param listener
	 *            录像监听
	 */
	@Override
	public void setListener(PlaybackItemHolder.Item listener) {
		// The listener is held by recordComponent, which reports recording events through it.
		recordComponent.listener = listener;
	}

	/**
	 * @param listener
	 * @see #playEndListener
	 */
	@Override
	public void setPlayEndListener(PlayerCallback listener) {
		this.playEndListener = listener;
	}

	@Override
	public void setStatusListener(FrameCallback listener) {
		this.statusListener = listener;
	}

	/**
	 * 获取最近错误码
	 */
	@Override
	public final int getErrorCode() {
		return errorCode;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// When the surface is recreated while a port is open, it is rebound as region 0 of that
		// port. A failure is only logged.
		if (-1 != playPort) {
			if (holder.getSurface().isValid()) {
				if (!Player.getInstance().setVideoWindow(playPort, 0, holder)) {
					PCCustomLog.error("BasePC", "BasePC", new Throwable("player set video window failed!"));
				}
			}
		}
	}

	/**
	 * 释放显示窗口
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detaches region 0 from the port, but only while the surface still reports valid.
		if (-1 != playPort) {
			if (holder.getSurface().isValid()) {
				if (!Player.getInstance().setVideoWindow(playPort, 0, null)) {
					PCCustomLog.error("BasePC", "BasePC", new Throwable("player release video window failed!"));
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * 是否硬解中
	 * 
	 * @return TRUE 硬解 FALSE 软解
	 */
	@Override
	public final boolean isHardDecode() {
		boolean isHardDecode = false;
		// Checks only the port, not playStatus. The decoder type is queried twice: once for the
		// log and once for the result.
		if (-1 == playPort) {
			errorCode = 5607;
		} else {
			CustomLog.info("BasePC", "当前窗口硬解状态："
					+ Player.getInstance().getDecoderType(playPort));

			if (Player.getInstance()
					.getDecoderType(playPort) == PCConstant.DECODE_TYPE.HARD.getIndex()) {
				isHardDecode = true;
			}
		}

		return isHardDecode;
	}

	/**
	 * 保存原始码流
	 * 
	 * @param isHead
	 *            是否为头数据
	 * @param buf
	 *            码流数据
	 * @param length
	 *            码流数据长度
	 */
	protected void saveRawStream(int isHead, byte[] buf, int length) {
		// Bytes are counted on every call, whether or not the debug dump below is enabled.
		synchronized (streamBytesLock) {
			streamBytes += length;
		}

		// 获取调试信息
		if (DebugConstant.DEBUG.PRINT_DATA_BUF.is()) {
			// A header buffer (isHead == 1) closes the previous dump file and starts a new one
			// named from the play range start. If the start fails, the method returns and this
			// buffer is not written.
			if (1 == isHead) {
				// 创建流文件
				streamSaver.finish(null);
				String path = LocalFileUtil.getFilePath(LocalFileUtil.getFileName("Original Code Stream",
						String.valueOf(playParam.getRange().start)));
				boolean ret = streamSaver.start(path);
				if (!ret) {
					errorCode = streamSaver.errorCode;
					return;
				}
				PCCustomLog.debug("BasePC", "已开启原始码流录像... ； 路径：" + path);
			}

			if (!streamSaver.write(buf, length)) {
				errorCode = streamSaver.errorCode;
			} else {
				PCCustomLog.debug("BasePC", "======== 正在录制原始码流录像... ");
			}
		}
	}

	/**
	 * 关闭播放端口并释放资源
	 * 
	 * @see Player#stop(int)
	 * @see Player#closeStream(int)
	 * @see Player#freePort(int)
	 */
	public final void closePort() {
		// Shares portLock with openStream2, so opening and closing a port never interleave.
		synchronized (portLock) {
			if (-1 != playPort) {
				// Ports opened with hard decode are switched back to soft decode before they are
				// stopped.
				if (playParam.active) {
					Player.getInstance().setHardDecode(playPort,
							PCConstant.DECODE_TYPE.SOFT.getIndex());
				}
				// Teardown order is stop, closeStream, freePort. playPort is reset only
				// afterwards, so later calls see -1.
				Player.getInstance().stop(playPort);
				Player.getInstance().closeStream(playPort);
				Player.getInstance().freePort(playPort);
				playPort = -1;
				
				synchronized (BasePC.class) {
					// The floor at zero keeps the shared count from going negative.
					if(openPortCount > 0){
						--openPortCount;
					}
				}
				
				PCCustomLog.info("BasePC", "BasePC mAllPortCount close: " + openPortCount);
			}
			
			// The debug dump is closed even when no port was open.
			if (DebugConstant.DEBUG.PRINT_DATA_BUF.is()) {
				streamSaver.finish(null);
				PCCustomLog.debug("BasePC", "### ======== 已停止录制原始码流录像... ");
			}
		}
	}

	/**
	 * 打开视频流并开始播放
	 * <p>
	 * 结束时必须调用{@link #closePort()}
	 * 
	 * @param streamData
	 * @param length
	 * @return
	 */
	public final boolean openStream2(byte streamData[], int length) {
		boolean flagResult = false;

		synchronized (portLock) {
			// A second open without closePort is refused with 5607.
			if (-1 != playPort) { // 已打开
				errorCode = 5607;
				return flagResult;
			}
			// Cleared first, so any failed open leaves retryWithSoftDecode returning false.
			streamOpened = false;

			// 设置阻塞超时时间
			int tryTime = 30;

			// 保证同时开启的播放端口在指定数目以内
			while (openPortCount >= 16) {
				SystemClock.sleep(1000);
				--tryTime;

				// 超出循环等待的尝试次数
				if (tryTime < 0) {
					break;
				}

				// 若在循环时，有空闲的播放端口可用，则直接退出循环
				int port = Player.getInstance().getPort();
				if (port != -1) {
					Player.getInstance().freePort(port);
					break;
				}
			}

			playPort = Player.getInstance().getPort();
			if (-1 == playPort) {
				// No port available is reported as 8000.
				reportError(0);
				LogUtil.errorLog("BasePC", "mPlayport == -1");
				return flagResult;
			}
			// Counted only once a port is held. Every failure path below frees the port, resets it
			// to -1 and subtracts one again.
			changeOpenPortCount(1);
			PCCustomLog.info("BasePC", "BasePC mAllPortCount: " + openPortCount);

			// start获取密钥信息
			ResultInfo resultInfo = playParam.getResultInfo();
			// A key is set only when the result succeeded and carries a message, so nKeyFlag is 1
			// here. Length is given in bits: a 16-byte key gives 128.
			if (resultInfo.success
					&& resultInfo.message != null) {
				byte[] key = resultInfo.message.getBytes();

				int nKeyFlag = resultInfo.success ? 1 : 0;
				// 设置密钥信息
				if (!Player.getInstance().setSecretKey(playPort, nKeyFlag, key,
						key.length * 8)) {
					LogUtil.errorLog("BasePC",
							"setSecretKey = "
									+ Player.getInstance()
											.getLastError(playPort));
					reportError(Player.getInstance().getLastError(playPort));
					Player.getInstance().freePort(playPort);
					playPort = -1;
					changeOpenPortCount(-1);
					return flagResult;
				}
			}
			// end获取密钥信息

			// 配置实时流播放模式
			if (isRawSource()
					&& !Player.getInstance().setStreamOpenMode(playPort, 1)) {
				reportError(Player.getInstance().getLastError(playPort));
				Player.getInstance().freePort(playPort);
				playPort = -1;
				changeOpenPortCount(-1);
				return flagResult;
			}

			Player.getInstance().setDisplayBuf(playPort, 5);

			// 打开视频流并从流数据第一个字节开始传送
			if (!Player.getInstance().openStream(playPort, streamData, length,
					2 * 1024 * 1024)) {
				LogUtil.errorLog("BasePC",
						"openStream = "
								+ Player.getInstance().getLastError(playPort));
				reportError(Player.getInstance().getLastError(playPort));
				Player.getInstance().freePort(playPort);
				playPort = -1;
				changeOpenPortCount(-1);
				return flagResult;
			}

			// 设置帧缓存的回调函数（视频帧同步）
			if (!Player.getInstance().setDisplayCB(playPort, displayCallBack)) {
				reportError(Player.getInstance().getLastError(playPort));
				LogUtil.errorLog("BasePC",
						"setDisplayCBEx"
								+ Player.getInstance().getLastError(playPort));
				// From here the stream is open, so cleanup also calls closeStream. After play has
				// started it also calls stop, in the same order as closePort.
				Player.getInstance().closeStream(playPort);
				Player.getInstance().freePort(playPort);
				playPort = -1;
				changeOpenPortCount(-1);
				return flagResult;
			}

			int decodeType;
			// active selects hard decode; retryWithSoftDecode clears it to fall back to soft
			// decode.
			if (playParam.active) {
				decodeType = PCConstant.DECODE_TYPE.HARD.getIndex();
			} else {
				decodeType = PCConstant.DECODE_TYPE.SOFT.getIndex();
			}

			LogUtil.infoLog("BasePC", "解码类型：" + decodeType);
			Player.getInstance().setHardDecode(playPort, decodeType);

			// 开始播放
			if (!Player.getInstance().play(playPort, getPlayParam().surfaceHolder)) {
				LogUtil.errorLog("BasePC", "play = "
						+ Player.getInstance().getLastError(playPort));
				reportError(Player.getInstance().getLastError(playPort));
				Player.getInstance().closeStream(playPort);
				Player.getInstance().freePort(playPort);
				playPort = -1;
				changeOpenPortCount(-1);
				return flagResult;
			}

			// 根据条件设置文件播放结束监听
			if (isRawSource()) {
				if (!Player.getInstance().setFileEndCB(playPort,
						playEndCallBack)) {
					reportError(Player.getInstance().getLastError(playPort));
					Player.getInstance().stop(playPort);
					Player.getInstance().closeStream(playPort);
					Player.getInstance().freePort(playPort);
					playPort = -1;
					changeOpenPortCount(-1);
					return flagResult;
				}
			}

			// The header is copied so the caller's array can be reused. streamOpened becomes true
			// only after every step has succeeded, and retryWithSoftDecode depends on it.
			this.streamData = new byte[length];
			System.arraycopy(streamData, 0, this.streamData, 0, length);
			streamLength = length;
			this.streamOpened = true;

			// Applies the remembered sound state to the new port. While playStatus is still START
			// or STOP these calls only set errorCode to 5607 and leave soundOn unchanged.
			if (soundOn) {
				playSound2();
			} else {
				stopSound2();
			}
			
			PCCustomLog.info("BasePC", "BasePC 播放库开启成功播放成功");
			flagResult = true;
		}

		return flagResult;
	}

	/** 获取播放参数对象 */
	public PlayParam getPlayParam() {
		return playParam;
	}

	/**
	 * 确保SurfaceValid为有效状态
	 * @return
	 */
	public final boolean waitSurfaceValid() {
		// Polls up to 20 times, 100 ms apart (about 2 s). An interrupt is printed and still counts
		// as one attempt.
		boolean ret = false;

		int tryTime = 20;
		while (tryTime > 0) {
			if (playParam.surfaceHolder.getSurface().isValid()) {
				ret = true;
				break;
			} else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				--tryTime;
			}
		}

		return ret;
	}
	
	/**
	 * 等待首帧显示（最多30秒）。<br>
	 * 等待完成后，返回是否已显示画面
	 */
	public final boolean waitForDisplay() {
		// Returns displayed rather than the await result, so a timeout returns false unless a
		// frame arrived. The latch is read once here, and a later startPlay swaps in a new one.
		try {
			startLatch.await(30, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return this.displayed;
	}

	/** 等待首帧显示（最多3秒）。 */
	public final boolean waitForDisplayBrief() {
		// Same as waitForDisplay with a 3-second limit.
		try {
			startLatch.await(3, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return this.displayed;
	}

	/**
	 * 视频流恢复播放。
	 * 
	 * @param playParam
	 *            参数
	 * @return 操作布尔值
	 */
	public final boolean retryWithSoftDecode(PlayParam playParam) {
		// Retries only after a fully opened stream that used hard decode. openStream2 reads active
		// from this.playParam, so the change affects the next open only when the argument is that
		// same object.
		if (this.streamOpened) {
			if (playParam.active) {
				playParam.active = false;
				return startPlay();
			}
			// Already soft-decoded, so there is nothing to fall back to: errorCode becomes 8200.
			reportError(200);
		}

		// Every path that does not restart ends in STOP.
		playStatus = PlayStatus.STOP;
		return false;
	}

	/** 错误码转换: +380 000 */
	public final void reportCasError(int url) {
		// For example a code of 12 becomes 380012.
		errorCode = 380000 + url;
	}

	/** 错误码转换: +340 000 */
	public final void reportRtspError(int relay) {
		// For example a code of 12 becomes 340012.
		errorCode = 340000 + relay;
	}

	/**
	 * 播放库错误码转换: +8 000
	 * 
	 * @param play
	 *            the errorCode
	 */
	public final void reportError(int play) {
		LogUtil.errorLog("BasePC", "errorCode = " + play);
		// For example library error 4 becomes 8004.
		errorCode = 8000 + play;
	}

	/**
	 * 是否为需要在创建流时配置的数据源
	 * 
	 * @return boolean
	 */
	private boolean isRawSource() {
		// These parameter types get stream open mode 1 and the file-end callback in openStream2.
		return playParam instanceof ConvertPlayParam
				|| playParam instanceof CalendarPlayParam;
	}

	/** 以类锁更新已打开端口数量 */
	protected static synchronized void changeOpenPortCount(int delta) {
		// static synchronized locks on BasePC.class, the same monitor closePort takes when it
		// decrements.
		openPortCount += delta;
	}

	/**
	 * 设置鱼眼显示参数。
	 * 
	 * @param config
	 *            鱼眼显示参数
	 * @see #getFishEyeSubPort(int, int, SurfaceHolder)
	 * @see #removeFishEyeSubPort(int)
	 */
	@Override
	public final boolean setFishEyeParam(FishEyeConfig config) {
		boolean ret = false;

		// The same test as isNotPlaying, written inline. The config fields are copied one by one
		// into the library structure and applied to fishEyeSubPort.
		if (-1 == playPort || PlayStatus.STOP == playStatus || PlayStatus.START == playStatus) {
			errorCode = 5607;// PC: 播放状态已不正确(并非是播放状态)
		} else {
			FishEyeComponent component = fishEyeComponent;
			int port = playPort;
			int subPort = fishEyeSubPort;
			Player.MPVR_FISH_PARAM param = new Player.MPVR_FISH_PARAM();
			param.xLeft = config.left;
			param.xRight = config.right;
			param.yBottom = config.bottom;
			param.yTop = config.top;
			param.angle = config.angle;
			param.zoom = config.zoom;
			param.PTZX = config.ptzX;
			param.PTZY = config.ptzY;
			// The library error is stored raw, without the 8000 offset, in the component and then
			// copied to errorCode.
			if (!Player.getInstance().setFECDisplayParam(port, subPort, param)) {
				component.errorCode = Player.getInstance().getLastError(port);
				errorCode = fishEyeComponent.errorCode;
			} else {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 鱼眼显示效果配置
	 * 
	 * @see #getFishEyeSubPort(int, int, SurfaceHolder)
	 * @see #removeFishEyeSubPort(int)
	 */
	@Override
	public final boolean setFishEyeEffect(int effect) {
		boolean ret = false;

		if (-1 == playPort || PlayStatus.STOP == playStatus || PlayStatus.START == playStatus) {
			errorCode = 5607;// PC: 播放状态已不正确(并非是播放状态)
		} else {
			FishEyeComponent component = fishEyeComponent;
			int port = playPort;
			int subPort = fishEyeSubPort;
			// Applies the effect to the same sub port as setFishEyeParam; errors are stored raw,
			// as there.
			if (!Player.getInstance().setFECDisplayEffect(port, subPort, effect)) {
				component.errorCode = Player.getInstance().getLastError(port);
				errorCode = fishEyeComponent.errorCode;
			} else {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 鱼眼矫正配置
	 * 
	 * @see #setFishEyeParam(FishEyeConfig)
	 * @see #removeFishEyeSubPort(int)
	 */
	@Override
	public final boolean setFishEyeParams(int type, Player.FISHEYE_PARAM param) {
		boolean ret = false;

		if (-1 == playPort || PlayStatus.STOP == playStatus || PlayStatus.START == playStatus) {
			errorCode = 5607;// PC: 播放状态已不正确(并非是播放状态)
		} else {
			FishEyeComponent component = fishEyeComponent;
			int port = playPort;
			// Applies to the main port with no sub port. The error is stored raw in both places.
			if (!Player.getInstance().setParamFEC(port, type, param)) {
				component.errorCode = Player.getInstance().getLastError(port);
				errorCode = fishEyeComponent.errorCode;
			} else {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 获取鱼眼模式关联的显示窗口
	 * <p>
	 * 失败时返回-1
	 * 
	 * @param placeType
	 * @param correct
	 * @param holder
	 * @see #removeFishEyeSubPort(int)
	 */
	@Override
	public final int getFishEyeSubPort(int placeType, int correct,
			SurfaceHolder holder) {
		int result = -1;

		if (-1 == playPort || PlayStatus.STOP == playStatus || PlayStatus.START == playStatus) {
			errorCode = 5607;// PC: 播放状态已不正确(并非是播放状态)
		} else {
			FishEyeComponent proline = fishEyeComponent;
			int port = playPort;
			LogUtil.errorLog(
					FishEyeComponent.TAG,
					"getPortFEC is failed with nPlayPort = " + port
							+ ",nPlaceType = " + placeType + ",nCorrect = "
							+ correct);
			// A negative sub port means failure. Only the component's errorCode is set, not this
			// object's.
			int subPort = Player.getInstance().getPortFEC(port, placeType,
					correct);
			if (subPort < 0) {
				LogUtil.errorLog(
						FishEyeComponent.TAG,
						"getPortFEC is failed with nPlayPort = " + port
								+ ",nPlaceType = " + placeType + ",nCorrect = "
								+ correct + "     "
								+ Player.getInstance().getLastError(port));
				proline.errorCode = Player.getInstance().getLastError(port);
			} else {
				// With a holder, the new sub port must bind to it; if binding fails, the sub port
				// is deleted and -1 returned. Without a holder, the unbound sub port is returned.
				if (null != holder) {
					LogUtil.errorLog(
							FishEyeComponent.TAG,
							"setWnd is failed with nPlayPort = " + port
									+ ",nPlaceType = " + placeType
									+ ",nCorrect = " + correct + ",nSubPort = "
									+ subPort);
					if (!Player.getInstance().setWnd(port, subPort, holder)) {
						LogUtil.errorLog(
								FishEyeComponent.TAG,
								"setWnd is failed with nPlayPort = " + port
										+ ",nPlaceType = " + placeType
										+ ",nCorrect = " + correct + "    "
										+ Player.getInstance()
												.getLastError(port));
						proline.errorCode = Player.getInstance().getLastError(
								port);
						Player.getInstance().delPortFEC(port, subPort);
					} else {
						result = subPort;
					}
				} else {
					result = subPort;
				}
			}
		}

		return result;
	}

	/**
	 * 删除多窗口鱼眼模式下的显示窗口(不会释放holder)
	 * 
	 * @param subPort
	 *            关联显示窗口编号
	 * @return 是否成功删除
	 * @see #getFishEyeSubPort(int, int, SurfaceHolder)
	 */
	@Override
	public final boolean removeFishEyeSubPort(int subPort) {
		boolean ret = false;

		if (-1 == playPort || PlayStatus.STOP == playStatus || PlayStatus.START == playStatus) {
			errorCode = 5607;// PC: 播放状态已不正确(并非是播放状态)
		} else {
			FishEyeComponent component = fishEyeComponent;
			
			int port = playPort;
			LogUtil.debugLog(FishEyeComponent.TAG, "delPortFEC nPlayPort = " + port + ",nSubPort = " + subPort);
			// A failure is logged and stored only on the component's errorCode.
			if (!Player.getInstance().delPortFEC(port, subPort)) {
				LogUtil.debugLog(FishEyeComponent.TAG, "delPortFEC nPlayPort = " + port + ",nSubPort = " + subPort + "   " + Player.getInstance().getLastError(port));
				component.errorCode = Player.getInstance().getLastError(port);
			} else {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 主屏显示窗口
	 * 
	 * @param holder
	 *            窗口对象
	 * @return 是否成功
	 */
	@Override
	public final boolean setVideoWindow2(SurfaceHolder holder) {
		boolean ret = false;

		if (-1 == playPort || PlayStatus.STOP == playStatus
				|| PlayStatus.START == playStatus) {
			errorCode = 5607;// PC: 播放状态已不正确(并非是播放状态)
		} else {
			FishEyeComponent component = fishEyeComponent;

			int port = playPort;
			LogUtil.debugLog(FishEyeComponent.TAG, "setVideoWindow nPlayPort = " + port + ",nRegionNum = 0");
			// Binds the main display as region 0. A failure is stored only on the component's
			// errorCode.
			if (!Player.getInstance().setVideoWindow(port, 0, holder)) {
				LogUtil.debugLog(FishEyeComponent.TAG, "setVideoWindow nPlayPort = " + port + ",nRegionNum = 0" + "    "
						+ Player.getInstance().getLastError(port));
				component.errorCode = Player.getInstance().getLastError(port);
			} else {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 开启鱼眼效果
	 * 
	 * @return 操作布尔值
	 * @see #setVideoWindow2(SurfaceHolder)
	 */
	@Override
	public final boolean enableFishEye() {
		boolean ret = false;

		if (-1 == playPort || PlayStatus.STOP == playStatus || PlayStatus.START == playStatus) {
			errorCode = 5607;// PC: 播放状态已不正确(并非是播放状态)
		} else {
			FishEyeComponent component = fishEyeComponent;
			int port = playPort;
			
			// A failure is stored only on the component's errorCode.
			if (!Player.getInstance().enableFEC(port)) {
				component.errorCode = Player.getInstance().getLastError(port);
			} else {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * True without a port or in START or STOP, so only PLAY and PAUSE count as playing.
	 */
	private boolean isNotPlaying() {
		return -1 == playPort || PlayStatus.STOP == playStatus
				|| PlayStatus.START == playStatus;
	}

	/**
	 * Subclass hook; it is not called anywhere in this class.
	 */
	public abstract void doPlay();
}
