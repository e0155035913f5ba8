/*
 * Drives a two-way talk session with EZVoiceTalk for one camera. startVoiceTalk builds stream
 * parameters from the device and camera info, then creates and starts the session. A start result
 * of 8, or a token error from the session listener, refreshes the stream tokens on a network
 * thread and restarts the same session. Failures that are not retried reach the handler as message
 * 114 with the error code in arg1. Start, stop and restart are synchronized on the controller, and
 * setAbort blocks later starts, retries and press updates.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ezviz.player.EZVoiceTalk;
import com.ezviz.stream.InitParam;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.EZStreamClientException;
import com.videogo.exception.InnerException;
import com.videogo.report.PlayTimeInfo;
import com.videogo.util.JsonUtils;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import java.util.List;

public final class VoiceTalkController
  implements RealPlayController
{
  private Context context = null;
  private PlayTimeInfo playTimeInfo = null;
  AppManager environment = null;
  CloudApi tokenRepository = null;
  private CameraInfoEx cameraInfo = null;
  private DeviceInfoEx deviceInfo = null;
  private int realPlayType = 0;
  private boolean voiceTalkPressed = false;
  private Handler handler = null;
  /**
   * Set only by setAbort and never cleared here, so once aborted the controller stays inert for
   * starts, restarts and press updates.
   */
  boolean aborted = false;
  private boolean talkActive = false;
  EZVoiceTalk voiceTalk = null;
  /**
   * Set after the first token retry from handleTalkFail and never reset, so that path retries at
   * most once per controller.
   */
  boolean retryPending = false;

  public VoiceTalkController(Context paramContext)
  {
    this.context = paramContext;
    this.environment = AppManager.getInstance();
    this.tokenRepository = CloudApi.getInstance();
    this.playTimeInfo = new PlayTimeInfo();
    // onNeedToken refreshes tokens without restarting; onError goes through handleTalkFail, which
    // may restart.
    this.talkListener = new EZVoiceTalk.OnVoiceTalkListener() {
        @Override
        public final boolean onError(EZVoiceTalk paramVoiceTalk, int paramAnonymousInt) {
            LogUtil.debugLog("MediaTalk", "onError detailErrorCode:" + paramAnonymousInt);
            VoiceTalkController.this.handleTalkFail(paramAnonymousInt);
            return true;
        }

        @Override
        public final void onNeedToken(EZVoiceTalk paramVoiceTalk) {
            VoiceTalkController.this.refreshTokensAndRetry(false);
        }
  };
  }

  private EZVoiceTalk.OnVoiceTalkListener talkListener;

  @Override
  public final PlayTimeInfo getPlayTimeInfo() { return this.playTimeInfo; }

  @Override
  public final void setAbort()
  {
    LogUtil.infoLog("MediaTalk", "setAbort");
    this.aborted = true;
  }

  @Override
  public final void openMicrophone()
    throws BaseException
  {
    if (this.voiceTalk != null)
      this.voiceTalk.openVoiceTalkMicrophone();
  }

  @Override
  public final synchronized void startVoiceTalk()
    throws BaseException
  {
    // Also throws while a session object exists, so each controller creates at most one session.
    if ((this.deviceInfo == null) || (this.voiceTalk != null))
      throw new InnerException("player is null", 400001);
    if (!this.aborted) {
      this.playTimeInfo.start();
      InitParam currentParam = this.deviceInfo.createInitParam(this.cameraInfo, 0, 15);
      this.voiceTalk = new EZVoiceTalk(this.environment.streamClientManager, currentParam);
      // The button press state is applied before start only for support_talk 3, matching
      // setVoiceTalkStatus.
      if (this.deviceInfo.getSupportInt("support_talk") == 3) {
        this.voiceTalk.updateVoiceTalkButtonPressStatus(this.voiceTalkPressed);
      }
      this.voiceTalk.setOnVoiceTalkListener(this.talkListener);
      LogUtil.debugLog("MediaTalk", "setDataSource:" + JsonUtils.toJson(currentParam));
      EZVoiceTalk localEZVoiceTalk = this.voiceTalk;
      // The start flag is true for device category VIS or for support_talk 1, and false otherwise;
      // restartVoiceTalk computes it the same way.
      boolean bool1 = false;
      if (this.deviceInfo != null) {
        boolean bool2 = this.deviceInfo.deviceCategory.equals("VIS");
        bool1 = false;
        if (bool2) {
          bool1 = true;
        }
      }
      if (!bool1) {
        int i = this.deviceInfo.getSupportInt("support_talk");
        bool1 = false;
        if (i == 1) {
          bool1 = true;
        }
      }
      int startRet = localEZVoiceTalk.startVoiceTalk(bool1);
      // Result 8 schedules a token refresh and restart on another thread and still falls through
      // to mark the device as talking. Any other non-zero result throws with the converted code.
      if(startRet == 8) {
        Log.i("MediaTalk", "startVoiceTalk errorCode : " + startRet);
        refreshTokensAndRetry(true);
      }
      else if (startRet != 0) {
        throw new EZStreamClientException("startVoiceTalk fail:" + startRet, EZStreamClientException.convertErrorCode(startRet));
      }
      this.deviceInfo.setVoiceTalking(true);
    }
  }

  @Override
  public final void setCameraInfo(CameraInfoEx paramCameraInfoEx, DeviceInfoEx paramDeviceInfoEx)
  {
    this.cameraInfo = paramCameraInfoEx;
    this.deviceInfo = paramDeviceInfoEx;
  }

  @Override
  public final void setHandler(Handler paramHandler)
  {
    this.handler = paramHandler;
  }

  @Override
  public final void setRealPlayType(int paramInt)
  {
    this.realPlayType = paramInt;
  }

  @Override
  public final synchronized void stopVoiceTalk()
  {
    if (this.voiceTalk != null) {
      LogUtil.infoLog("MediaTalk", "stopVoiceTalk");
      // Marks the device as not talking, then stops and releases the session; with no session this
      // does nothing.
      this.deviceInfo.setVoiceTalking(false);
      this.voiceTalk.stopVoiceTalk();
      this.voiceTalk.release();
    }
  }

  @Override
  public final void setVoiceTalkStatus(boolean paramBoolean)
  {
    if ((this.deviceInfo != null) && (this.voiceTalk != null) && (!this.aborted)) {
      // Only support_talk 3 devices get press updates, and only on a real change, so repeated
      // calls with the same value send nothing.
      if ((this.deviceInfo.getSupportInt("support_talk") == 3) && (this.voiceTalkPressed != paramBoolean)) {
        this.voiceTalkPressed = paramBoolean;
        this.voiceTalk.updateVoiceTalkButtonPressStatus(this.voiceTalkPressed);
      }
      LogUtil.infoLog("MediaTalk", "setVoiceTalkStatus isPressed:" + this.voiceTalkPressed);
    }
  }

  @Override
  public final void closeMicrophone()
    throws BaseException
  {
    if (this.voiceTalk != null)
      this.voiceTalk.closeVoiceTalkMicrophone();
  }

  final void handleTalkFail(final int paramInt) {
    final int errorCode = EZStreamClientException.convertErrorCode(paramInt);
    LogUtil.debugLog("MediaTalk", "handleTalkFail:" + errorCode);
    // Once retryPending is set, token codes fall through to the default, so a second token failure
    // is reported.
    switch (errorCode)
    {
        case 260007:
        case 260008:
        case 361017:
            // Token errors get one retry with fresh tokens
            if (!retryPending) {
                refreshTokensAndRetry(true);
                retryPending = true;
                break;
            }
        default:
            sendErrorMessage(errorCode);
    }
  }

  final void refreshTokensAndRetry(boolean paramBoolean) {
    ThreadManager.getNetPool().execute(new Runnable() {
        @Override
        public final void run() {
            // Clears, then reloads the token list. An empty result reports 260008, or the value of
            // takePendingTokenCount when that is non-zero.
            if (!VoiceTalkController.this.aborted) {
                tokenRepository.clearTokens();
                tokenRepository.ensureTokens();
                List localList = tokenRepository.getTokens();
                if ((localList == null) || (localList.size() <= 0)) {
                    int i = 260008;
                    int pending = tokenRepository.takePendingTokenCount();
                    if (pending != 0)
                        i = pending;
                    sendErrorMessage(i);
                }
                else {
                    String[] arrayOfString = (String[])localList.toArray(new String[localList.size()]);
                    // Fresh tokens go to the shared stream client. The session restarts only when
                    // a retry was requested and a session exists, and any failure goes to the
                    // handler.
                    environment.streamClientManager.setTokens(arrayOfString);
                    if ((paramBoolean) && (voiceTalk != null))
                        try {
                            restartVoiceTalk();
                        }
                        catch (BaseException localBaseException)
                        {
                            localBaseException.printStackTrace();
                            sendErrorMessage(localBaseException.getErrorCode());
                        }
                }
            }
        }
    });
  }

  final synchronized void restartVoiceTalk()
    throws BaseException
  {
    if ((this.voiceTalk != null) && (!this.aborted)) {
      // Stops and starts the existing session instead of creating a new one, using the same
      // start-flag rule as startVoiceTalk.
      this.voiceTalk.stopVoiceTalk();
      EZVoiceTalk localEZVoiceTalk = this.voiceTalk;
      boolean bool1 = false;
      if (this.deviceInfo != null) {
          boolean bool2 = this.deviceInfo.deviceCategory.equals("VIS");
          bool1 = false;
          if (bool2) {
              bool1 = true;
          }
      }
      if (!bool1) {
          int i = this.deviceInfo.getSupportInt("support_talk");
          bool1 = false;
          if (i == 1) {
              bool1 = true;
          }
      }
      int startRet = localEZVoiceTalk.startVoiceTalk(bool1);
      if (startRet != 0) {
          throw new EZStreamClientException("startVoiceTalk fail:" + startRet, EZStreamClientException.convertErrorCode(startRet));
      }
    }
  }

  final void sendErrorMessage(int paramInt)
  {
    // Without a handler the error is logged and dropped.
    if (this.handler == null)
    {
      LogUtil.errorLog("MediaTalk", "sendMessage mHandler is null:114");
      return;
    }
    Message localMessage = this.handler.obtainMessage();
    localMessage.what = 114;
    localMessage.arg1 = paramInt;
    localMessage.arg2 = 0;
    this.handler.sendMessage(localMessage);
  }
}
