/*
 * Manages live playback for one device through an EZMediaPlayer, and create() must complete before
 * the other calls do anything; until then most of them only log an error. create first loads
 * stream tokens into the stream client manager, taking them from a static cache or from the
 * token-list API. It then reuses the player cached for the device serial, or builds one from the
 * InitParam assembled in createInitParam. The tokens and the player cache are static and so shared
 * by every PlayBiz instance, while mMediaPlayer holds this instance's current player. An
 * invalid-token playback error refreshes the tokens and restarts playback.
 */
package com.videogo.pre.biz.device.impl;

import android.util.LruCache;
import android.view.SurfaceHolder;

import com.ezviz.player.EZMediaPlayer;
import com.ezviz.stream.EZStreamClientManager;
import com.ezviz.stream.InitParam;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.InnerException;
import com.videogo.pre.biz.device.IPlayBiz;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.user.TokenListResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.restful.bean.resp.ServerInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.AppConfig;
import unnamed.AppManager;
import unnamed.CloudApi;
import rx.functions.Func1;
import rx.Observable;

class PlayBiz implements IPlayBiz {
    public static final String TAG = PlayBiz.class.getSimpleName();

    /**
     * Token strings last loaded into EZStreamClientManager; being static, one fetch serves every
     * instance until a forced refresh, or an empty cache, triggers another.
     */
    private static String[] mTokens;
    /**
     * Holds at most 8 players keyed by device serial; adding a ninth serial drops and releases the
     * least recently used entry.
     */
    private static final LruCache<String, EZMediaPlayer> mPlayerCache = new LruCache<String, EZMediaPlayer>(8) {
        @Override
        protected void entryRemoved(boolean evicted, String key, EZMediaPlayer oldValue, EZMediaPlayer newValue) {
            // Android's LruCache passes evicted as true only for size-based removal, so a put that
            // replaces the player for an existing serial, or an explicit remove, does not release
            // the old player here.
            if (evicted && oldValue != null) {
                oldValue.release();
            }
        }
    };

    /**
     * The API client and singletons are captured once in the constructor and used for token
     * fetches, the session id and the hardware code.
     */
    private UserApi mUserApi;
    private CloudApi mNetSDK;
    private AppConfig mLocalInfo;

    /**
     * Player for the device given to the latest create call on this instance; it stays null until
     * create runs and is set back to null when its setup fails.
     */
    private EZMediaPlayer mMediaPlayer;

    PlayBiz() {
        mUserApi = RetrofitFactory.getRetrofit().create(UserApi.class);
        mNetSDK = CloudApi.getInstance();
        mLocalInfo = AppConfig.getInstance();
    }

    @Override
    public synchronized Observable<Void> create(final DeviceInfoEx deviceInfo, final CameraInfoEx cameraInfo) {
        // The cache lookup happens before the token step, so a player already cached for this
        // serial is reused and the block below builds one only when the lookup missed.
        mMediaPlayer = mPlayerCache.get(deviceInfo.getDeviceSerial());
        // The refresh is not forced, so the token API is called only when no tokens are cached
        // yet.
        return setTokens(false)
                .flatMap(new Func1<Void, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Void aVoid) {
                        return Observable.create(new Observable.OnSubscribe<Void>() {
                            @Override
                            public void call(Subscriber<? super Void> subscriber) {
                                // Skipping the work for an unsubscribed subscriber avoids building
                                // a player no one will receive.
                                if(!subscriber.isUnsubscribed()) {
                                    try {
                                        if (mMediaPlayer == null) {
                                            mMediaPlayer = new EZMediaPlayer(EZStreamClientManager.create());
                                            // createInitParam and setDataSource may throw
                                            // VideoGoNetSDKException; the second argument is true
                                            // only when the device status equals 1.
                                            mMediaPlayer.setDataSource(createInitParam(deviceInfo, cameraInfo),
                                                    deviceInfo.getStatus() == 1);
                                            // The player is cached only after setDataSource
                                            // succeeds, so a half-configured player never enters
                                            // the cache; caching a ninth serial then evicts and
                                            // releases the least recently used player.
                                            mPlayerCache.put(deviceInfo.getDeviceSerial(), mMediaPlayer);
                                        }
                                        subscriber.onNext(null);
                                        subscriber.onCompleted();
                                    } catch (VideoGoNetSDKException e) {
                                        // Releasing the new player and clearing the field keeps
                                        // isInited false after a failed setup.
                                        mMediaPlayer.release();
                                        mMediaPlayer = null;
                                        subscriber.onError(e);
                                    }
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public boolean isInited() {
        // Becomes true as soon as create finds a cached player, even before its Observable is
        // subscribed; otherwise it turns true only after setup succeeds.
        return mMediaPlayer != null;
    }

    @Override
    public Observable<Void> setTokens(boolean real) {
        // Cached tokens are reused unless a refresh is forced
        return ((real || mTokens == null || mTokens.length == 0)
                ? mUserApi.getTokenList(mLocalInfo.getHardwareCode(), 10)
                .map(new Func1<TokenListResp, String[]>() {
                    @Override
                    public String[] call(TokenListResp tokenListResp) {
                        // Storing the fetched list in the static mTokens lets later unforced calls
                        // take the Observable.just branch; an empty list stores a zero-length
                        // array, so the next call fetches again.
                        List<String> tokens = tokenListResp.tokens;
                        mTokens = new String[tokens.size()];
                        tokens.toArray(mTokens);
                        return mTokens;
                    }
                })
                : Observable.just(mTokens))
        .flatMap(new Func1<String[], Observable<Void>>() {
            @Override
            public Observable<Void> call(final String[] tokens) {
                return Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        if(!subscriber.isUnsubscribed()) {
                            // Old tokens are cleared before the check, so after an empty result
                            // the manager holds none and the subscriber gets an InnerException
                            // with code 400001.
                            EZStreamClientManager manager = EZStreamClientManager.create();
                            manager.clearTokens();
                            if (tokens != null && tokens.length > 0) {
                                manager.setTokens(tokens);
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new InnerException("Token is empty", 400001));
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        } else {
            LogUtil.errorLog(TAG, "Player has not been inited");
        }
    }

    @Override
    public void realplay(String verifyCode) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSecretKey(verifyCode);
            mMediaPlayer.setPlaybackRange(null, null, null);
            mMediaPlayer.start();
            // Sound follows the preference stored on AppConfig, which setSoundEnabled updates even
            // while no player exists.
            if(mLocalInfo.soundEnabled) {
                mMediaPlayer.playSound();
            } else {
                mMediaPlayer.stopSound();
            }
        } else {
            LogUtil.errorLog(TAG, "Player has not been inited");
        }
    }

    @Override
    public void setSoundEnabled(boolean openSound) {
        // The preference is saved before the null check, so a later realplay still applies it.
        mLocalInfo.soundEnabled = openSound;
        if (mMediaPlayer == null) {
            LogUtil.errorLog(TAG, "Player has not been inited");
            return;
        }
        if(openSound)
            mMediaPlayer.playSound();
        else mMediaPlayer.stopSound();
    }

    @Override
    public void stop() {
        if (mMediaPlayer != null) {
            // stop is forwarded only while the player is playing, so a repeated call, or one made
            // before realplay, does nothing.
            if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
        } else {
            LogUtil.errorLog(TAG, "Player has not been inited");
        }
    }

    @Override
    public void startVoiceTalk() {

    }

    @Override
    public void stopVoiceTalk() {

    }

    @Override
    public void setOnCompletionListener(EZMediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setCompletionListener(onCompletionListener);
        } else {
            LogUtil.errorLog(TAG, "Player has not been inited");
        }
    }

    @Override
    public void setOnInfoListener(EZMediaPlayer.OnInfoListener onInfoListener) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnInfoListener(onInfoListener);
        } else {
            LogUtil.errorLog(TAG, "Player has not been inited");
        }
    }

    @Override
    public void setOnErrorListener(final EZMediaPlayer.OnErrorListener onErrorListener) {
        if (mMediaPlayer != null) {
            // Wraps the caller's listener: an invalid-token error is handled here and reported as
            // handled by returning true, without reaching the caller; any other error goes to the
            // caller, or returns false when none was given.
            mMediaPlayer.setOnErrorListener(new EZMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(EZMediaPlayer player, EZMediaPlayer.MediaError e, int i) {
                    boolean res = true;
                    if (e == EZMediaPlayer.MediaError.MEDIA_ERROR_INVALID_TOKEN) {
                        // Refresh the tokens and restart playback
                        Observable<Void> tokenObservable = setTokens(true)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                        // The refresh fetches on the io scheduler and restarts on the main thread,
                        // using whatever player mMediaPlayer holds at that moment; on failure only
                        // a log line is written and the caller's listener is not told.
                        tokenObservable.subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                mMediaPlayer.start();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogUtil.errorLog(TAG, "Token refresh failed: " + throwable.getMessage());
                            }
                        });
                    } else {
                        if (onErrorListener != null) {
                            res = onErrorListener.onError(player, e, i);
                        } else {
                            res = false;
                        }
                    }
                    return res;
                }
            });
        } else {
            LogUtil.errorLog(TAG, "Player has not been inited");
        }
    }

    /**
     * Assembles the stream client settings from several sources: the hardware code and session
     * from the captured config and CloudApi, the STUN server from AppManager's server info,
     * addresses and ports from the device, and channel data from the camera.
     */
    private InitParam createInitParam(DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo) throws VideoGoNetSDKException {
        InitParam initParam = new InitParam();
        initParam.iStreamTimeOut = 10000;
        initParam.szHardwareCode = mLocalInfo.getHardwareCode();
        AppManager appManager = AppManager.getInstance();
        ServerInfo serverInfo = appManager.getServerInfo();
        initParam.szStunIP = serverInfo.getStun1Addr();
        initParam.iStunPort = serverInfo.getStun1Port();

        initParam.szDevIP = deviceInfo.getIp();
        initParam.szDevLocalIP = deviceInfo.getLocalIp();
        initParam.iDevCmdPort = deviceInfo.getCmdPort();
        initParam.iDevCmdLocalPort = deviceInfo.getCmdLocalPort();
        initParam.iDevStreamPort = deviceInfo.getStreamPort();
        initParam.iDevStreamLocalPort = deviceInfo.getStreamLocalPort();

        // The camera chooses the stream type for the device's channel type.
        initParam.iStreamType = cameraInfo.getStreamType(deviceInfo.getChannelType());
        initParam.iChannelNumber = cameraInfo.getChannelNo();

        initParam.szDevSerial = deviceInfo.getDeviceSerial();
        initParam.szChnlSerial = cameraInfo.getChannelSerial();
        initParam.iVoiceChannelNumber = 0;

        initParam.szTtsIP = deviceInfo.getTtsIp();
        initParam.iTtsPort = deviceInfo.ttsPort;

        initParam.szClientSession = mNetSDK.sessionId;
        // A fixed fallback replaces a missing permanent key, so this field is never null.
        initParam.szPermanetkey = deviceInfo.getPermanentKey() == null ? "12345" : deviceInfo.getPermanentKey();
        initParam.szCasServerIP = deviceInfo.getCasIp();
        initParam.iCasServerPort = deviceInfo.getCasPort();

        initParam.iClnType = 55;
        // The ISP type is taken from AppManager using its stored ispContext.
        initParam.iClnIspType = appManager.getIspType(AppManager.ispContext);

        initParam.szVtmIP = deviceInfo.getVtmIp();
        initParam.iVtmPort = deviceInfo.vtmPort;

        return initParam;
    }
}
