/*
 * Presenter that plays a camera's live view on a surface through an IPlayBiz created in the
 * constructor. startPlay plays at once when the biz is already initialised. Otherwise it
 * subscribes to create on the io scheduler, observes on the main thread, and plays once creation
 * emits. Each play binds the surface only when it differs from the last one, calls realplay with
 * the given password and reports status 1 to the view.
 */
package unnamed;

import android.view.SurfaceHolder;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IPlayBiz;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public final class PlayPresenter extends BasePresenter {

    public PlayContract.PlayView view;

    /**
     * Device and camera are passed to create whenever startPlay runs before the biz is
     * initialised.
     */
    private DeviceInfoEx deviceInfo;

    private CameraInfoEx cameraInfo;

    /**
     * Last surface handed to setDisplay. It is compared by reference, so passing the same holder
     * again does not set it a second time.
     */
    private SurfaceHolder surfaceHolder;

    public IPlayBiz playBiz;

    public final void startPlay(final SurfaceHolder holder, final String safePassword) {
        if (playBiz.isInited()) {
            playOnSurface(holder, safePassword);
        } else {
            subscribe(playBiz.create(deviceInfo, cameraInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()), new Subscriber() {
                @Override
                public final void onNext(Object o) {
                    // Playback starts only after create emits; a failed create reports status 2,
                    // stopped.
                    playOnSurface(holder, safePassword);
                }

                @Override
                public final void onCompleted() {

                }

                @Override
                public final void onError(Throwable e) {
                    view.onPlayStatus(2);
                }
            });
        }
    }

    /**
     * Start playing on a surface.
     */
    private void playOnSurface(SurfaceHolder holder, String safePassword) {
        if (holder != surfaceHolder) {
            surfaceHolder = holder;
            playBiz.setDisplay(holder);
        }
        playBiz.realplay(safePassword);
        view.onPlayStatus(1);
    }

    /**
     * Sound and talk changes are dropped while the biz is not initialised; they are not queued.
     */
    public final void setSoundEnabled(boolean enabled) {
        if (playBiz.isInited()) {
            playBiz.setSoundEnabled(enabled);
        }
    }

    public final void stopTalk() {
        if (playBiz.isInited()) {
            playBiz.stopVoiceTalk();
        }
    }

    public PlayPresenter(PlayContract.PlayView playView, DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx) {
        view = playView;
        deviceInfo = deviceInfoEx;
        cameraInfo = cameraInfoEx;
        playBiz = BizFactory.create(IPlayBiz.class);
    }
}
