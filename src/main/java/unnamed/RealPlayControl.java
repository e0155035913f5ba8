/*
 * Contract for a live-view player: start and stop playback on a surface, record, capture pictures,
 * switch to hardware decoding, toggle sound, set display regions and window mode, and report
 * stream flow, OSD time and playback statistics. Methods that declare BaseException report their
 * failures by throwing it.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.report.realplay.RealPlayInfo;
import com.videogo.report.realplay.RealPlayReportInfo;
import com.videogo.widget.CustomRect;

import java.util.Calendar;

public interface RealPlayControl {
    SurfaceHolder getPlaySurface();
    String getPlayType();
    RealPlayInfo getRealPlayInfo();
    long getStreamFlow();
    int getRealPlayType();
    boolean isHard();
    boolean isPreRealPlay();
    void recoverSurface();
    void resetStreamFlow();
    void setDisplayRegion(boolean partial, CustomRect displayRegion, CustomRect wndRegion) throws BaseException;
    /**
     * Gives this player the FecControl implementation it works with.
     */
    void setFECMediaPlayer(FecControl fec);
    void setIsPreRealPlay(boolean preplay);
    void setPlaySurface(SurfaceHolder surface);
    boolean openSound();
    void setPlayModeAndWindow(int mode, int wnd);
    Calendar getOSDTime();
    void setCameraInfo(DeviceInfoEx device, CameraInfoEx camera);
    void setHandler(Handler handler);
    void startPlay() throws BaseException;
    void startRecord(String filePath, String fileName, Resources r, int ssid) throws BaseException;
    void stopPlay();
    void stopRecord();
    /**
     * Returns a boolean result and may also throw BaseException.
     */
    boolean capturePictrue(String picPath, String fileName, Resources r, int ssid) throws BaseException;
    boolean switchToHard(boolean realPlay);
    boolean closeSound();
    void setSoundOpen(boolean realPlay);
    Bitmap getPictrue() throws BaseException;
    RealPlayReportInfo getRealPlayReportInfo();
    void setStartTime();
    void setReportErrorCode(int errorCode);
    void setSurfaceNull();
    void setAbort();
}
