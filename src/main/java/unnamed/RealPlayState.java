/*
 * Holds the camera, device, play type and handler for a live-play session and passes each one to
 * the VoiceTalkController it creates, which uses them when talk starts. configure should come
 * before talk, since that controller will not start without device info.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.realplay.RealPlayerHelper;

public final class RealPlayState
{
  public RealPlayerHelper.PlayStage playStage = RealPlayerHelper.PlayStage.STOP_STAGE;
  public RealPlayController voiceTalker = null;
  public CameraInfoEx cameraInfo = null;
  public DeviceInfoEx deviceInfo = null;
  public Handler handler = null;
  public boolean talkEnabled = false;
  public int realPlayType = 0;
  private AppManager environment = null;
  private Context context = null;

  public RealPlayState(Context paramContext)
  {
    this.context = paramContext;
    this.environment = AppManager.getInstance();
    this.voiceTalker = new VoiceTalkController(this.context);
  }

  public final void configure(CameraInfoEx paramCameraInfoEx, DeviceInfoEx paramDeviceInfoEx, int paramInt)
  {
    this.cameraInfo = paramCameraInfoEx;
    this.deviceInfo = paramDeviceInfoEx;
    this.realPlayType = paramInt;
    this.voiceTalker.setCameraInfo(this.cameraInfo, this.deviceInfo);
    this.voiceTalker.setRealPlayType(this.realPlayType);
  }

  public final void setHandler(Handler paramHandler)
  {
    this.handler = paramHandler;
    // The controller posts its error messages (what 114) to this handler; while the handler is
    // null they are logged and dropped.
    this.voiceTalker.setHandler(this.handler);
  }

  public final void setVoiceTalkStatus(boolean paramBoolean)
  {
    this.voiceTalker.setVoiceTalkStatus(paramBoolean);
  }
}
