/*
 * Playback contract that mixes asynchronous setup, with create and setTokens returning
 * Observables, and direct calls for play, stop, voice talk, sound and display. Player events reach
 * callers through the EZMediaPlayer listener types set here.
 */
package com.videogo.pre.biz.device;

import android.view.SurfaceHolder;

import com.ezviz.player.EZMediaPlayer;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;

import rx.Observable;

public interface IPlayBiz {

    boolean isInited();

    Observable<Void> create(DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx);

    void realplay(String str);

    void stop();

    void startVoiceTalk();

    void stopVoiceTalk();

    void setSoundEnabled(boolean z);

    Observable<Void> setTokens(boolean isNeedTurn);

    void setOnCompletionListener(EZMediaPlayer.OnCompletionListener onCompletionListener);

    void setOnErrorListener(EZMediaPlayer.OnErrorListener onErrorListener);

    void setOnInfoListener(EZMediaPlayer.OnInfoListener onInfoListener);

    void setDisplay(SurfaceHolder surfaceHolder);

}
