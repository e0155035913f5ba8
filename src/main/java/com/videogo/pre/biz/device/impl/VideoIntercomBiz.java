/*
 * Sends video-intercom commands to a device by serializing a request bean to JSON and passing it
 * through DeviceApi.transmit, then parsing the returned data string into the matching response
 * bean. Each transmit-based method counts the reply as a success only when its rc is 1, and turns
 * any other value into a VideoIntercomException carrying that code. Answer, refuse and hangup
 * share the private call helper and differ only in command id. The two algorithm-config methods
 * use dedicated DeviceApi endpoints instead of transmit and skip the rc check.
 */
package com.videogo.pre.biz.device.impl;

import com.videogo.exception.VideoIntercomException;
import com.videogo.pre.biz.device.IVideoIntercomBiz;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.device.TransmissionResp;
import com.videogo.pre.http.bean.device.transmission.CallReq;
import com.videogo.pre.http.bean.device.transmission.CallResp;
import com.videogo.pre.http.bean.device.transmission.GetBeelVoiceReq;
import com.videogo.pre.http.bean.device.transmission.GetBeelVoiceResp;
import com.videogo.pre.http.bean.device.transmission.GetCallStatusReq;
import com.videogo.pre.http.bean.device.transmission.GetCallStatusResp;
import com.videogo.pre.http.bean.device.transmission.GetCallerInfoReq;
import com.videogo.pre.http.bean.device.transmission.GetCallerInfoResp;
import com.videogo.pre.http.bean.device.transmission.QueryAlogrithmConfigResp;
import com.videogo.pre.http.bean.device.transmission.SetBeelVoiceReq;
import com.videogo.pre.http.bean.device.transmission.SetBeelVoiceResp;
import com.videogo.pre.http.bean.device.transmission.UnlockReq;
import com.videogo.pre.http.bean.device.transmission.UnlockResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.util.JsonUtils;

import rx.Subscriber;

import rx.functions.Func1;
import rx.Observable;
import unnamed.PreferenceKey;

class VideoIntercomBiz implements IVideoIntercomBiz {
    /**
     * Shared by answer, refuse and hangup: it sends a CallReq carrying only the command id and
     * completes with a single null item when the device replies with rc 1.
     */
    private Observable<Void> call(int cmdId, String serial) {
        // A DeviceApi proxy is made from the shared Retrofit instance on each call, as in every
        // method below.
        DeviceApi api = RetrofitFactory.getRetrofit().create(DeviceApi.class);
        final CallReq req = new CallReq();
        req.cmdId = cmdId;
        // The request bean is turned into JSON and sent through the generic transmit endpoint,
        // addressed by device serial.
        return api.transmit(serial, JsonUtils.toJson(req))
                .map(new Func1<TransmissionResp, CallResp>() {
                    @Override
                    public CallResp call(TransmissionResp transResp) {
                        // The device's reply arrives as a JSON string in data and is parsed into
                        // CallResp here, before rc is examined.
                        return JsonUtils.fromJson(transResp.data, CallResp.class);
                    }
                })
                .flatMap(new Func1<CallResp, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(final CallResp callResp) {
                        // Observable.create lets the rc check end the stream with onError instead
                        // of an item.
                        return Observable.create(new Observable.OnSubscribe<Void>(){
                            @Override
                            public void call(Subscriber<? super Void> subscriber) {
                                // With rc 1 the subscriber gets one null and then completion; with
                                // rc 4, say, it gets VideoIntercomException(4) instead.
                                if(callResp.rc == 1) {
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new VideoIntercomException(callResp.rc));
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public Observable<Void> unlock(int srcId, String serial, int channel) {
        DeviceApi api = RetrofitFactory.getRetrofit().create(DeviceApi.class);
        // Unlike the call helper, the unlock request also carries the source id, the channel and a
        // user type derived from the login mode; its rc is checked the same way.
        final UnlockReq req = new UnlockReq();
        req.srcId = srcId;
        req.channel = channel;
        // The user type sent is the login mode less one: an account login (1) is sent as 0.
        req.userType = PreferenceKey.LOGIN_MODE.get() - 1;
        return api.transmit(serial, JsonUtils.toJson(req))
                .map(new Func1<TransmissionResp, UnlockResp>() {
                    @Override
                    public UnlockResp call(TransmissionResp transResp) {
                        return JsonUtils.fromJson(transResp.data, UnlockResp.class);
                    }
                })
                .flatMap(new Func1<UnlockResp, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(final UnlockResp unlockResp) {
                        return Observable.create(new Observable.OnSubscribe<Void>(){
                            @Override
                            public void call(Subscriber<? super Void> subscriber) {
                                // rc 1 is the only success, and the code of any other outcome is
                                // kept in the exception so callers can inspect it.
                                if(unlockResp.rc == 1) {
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new VideoIntercomException(unlockResp.rc));
                                }
                            }
                        });
                    }
                });
    }


    @Override
    public Observable<Void> answer(String serial) {
        // Answer, refuse and hangup differ only in the command id: 2, 3 and 5 respectively.
        return call(2, serial);
    }

    @Override
    public Observable<Void> refuse(String serial) {
        return call(3, serial);
    }

    @Override
    public Observable<Void> hangup(String serial) {
        return call(5, serial);
    }

    @Override
    public Observable<GetCallStatusResp> getCallStatus(String serial) {
        DeviceApi api = RetrofitFactory.getRetrofit().create(DeviceApi.class);
        // No fields are set on this request, so only the bean's defaults are serialized.
        final GetCallStatusReq req = new GetCallStatusReq();
        return api.transmit(serial, JsonUtils.toJson(req))
                .map(new Func1<TransmissionResp, GetCallStatusResp>() {
                    @Override
                    public GetCallStatusResp call(TransmissionResp transResp) {
                        return JsonUtils.fromJson(transResp.data, GetCallStatusResp.class);
                    }
                })
                .flatMap(new Func1<GetCallStatusResp, Observable<GetCallStatusResp>>() {
                    @Override
                    public Observable<GetCallStatusResp> call(final GetCallStatusResp getCallStatusResp) {
                        return Observable.create(new Observable.OnSubscribe<GetCallStatusResp>() {
                            public void call(Subscriber<? super GetCallStatusResp> subscriber) {
                                // Unlike the Void methods, success here emits the parsed reply
                                // itself, rc included, so callers can read the status fields.
                                if(getCallStatusResp.rc == 1) {
                                    subscriber.onNext(getCallStatusResp);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new VideoIntercomException(getCallStatusResp.rc));
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public Observable<GetCallerInfoResp> getCallerInfo(String serial) {
        DeviceApi api = RetrofitFactory.getRetrofit().create(DeviceApi.class);
        // Same shape as getCallStatus: an empty request, with the parsed reply forwarded only when
        // rc is 1.
        final GetCallerInfoReq req = new GetCallerInfoReq();
        return api.transmit(serial, JsonUtils.toJson(req))
                .map(new Func1<TransmissionResp, GetCallerInfoResp>() {
                    @Override
                    public GetCallerInfoResp call(TransmissionResp transResp) {
                        return JsonUtils.fromJson(transResp.data, GetCallerInfoResp.class);
                    }
                })
                .flatMap(new Func1<GetCallerInfoResp, Observable<GetCallerInfoResp>>() {
                    @Override
                    public Observable<GetCallerInfoResp> call(final GetCallerInfoResp getCallerInfoResp) {
                        return Observable.create(new Observable.OnSubscribe<GetCallerInfoResp>() {
                            public void call(Subscriber<? super GetCallerInfoResp> subscriber) {
                                if(getCallerInfoResp.rc == 1) {
                                    subscriber.onNext(getCallerInfoResp);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new VideoIntercomException(getCallerInfoResp.rc));
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public Observable<GetBeelVoiceResp> getBeelVoice(String serial) {
        DeviceApi api = RetrofitFactory.getRetrofit().create(DeviceApi.class);
        // Reads the current setting the same way, and the reply is emitted as parsed so callers
        // read its fields directly.
        final GetBeelVoiceReq req = new GetBeelVoiceReq();
        return api.transmit(serial, JsonUtils.toJson(req))
                .map(new Func1<TransmissionResp, GetBeelVoiceResp>() {
                    @Override
                    public GetBeelVoiceResp call(TransmissionResp transResp) {
                        return JsonUtils.fromJson(transResp.data, GetBeelVoiceResp.class);
                    }
                })
                .flatMap(new Func1<GetBeelVoiceResp, Observable<GetBeelVoiceResp>>() {
                    @Override
                    public Observable<GetBeelVoiceResp> call(final GetBeelVoiceResp getBeelVoiceResp) {
                        return Observable.create(new Observable.OnSubscribe<GetBeelVoiceResp>() {
                            public void call(Subscriber<? super GetBeelVoiceResp> subscriber) {
                                if(getBeelVoiceResp.rc == 1) {
                                    subscriber.onNext(getBeelVoiceResp);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new VideoIntercomException(getBeelVoiceResp.rc));
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public Observable<Void> setBeelVoice(String serial, int type, int value) {
        DeviceApi api = RetrofitFactory.getRetrofit().create(DeviceApi.class);
        // The requested type and value both go into the transmitted request; success is signalled
        // only by a null item, and the reply itself is dropped.
        final SetBeelVoiceReq req = new SetBeelVoiceReq();
        req.type = type;
        req.value = value;
        return api.transmit(serial, JsonUtils.toJson(req))
                .map(new Func1<TransmissionResp, SetBeelVoiceResp>() {
                    @Override
                    public SetBeelVoiceResp call(TransmissionResp transResp) {
                        return JsonUtils.fromJson(transResp.data, SetBeelVoiceResp.class);
                    }
                })
                .flatMap(new Func1<SetBeelVoiceResp, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(final SetBeelVoiceResp setBeelVoiceResp) {
                        return Observable.create(new Observable.OnSubscribe<Void>() {
                            public void call(Subscriber<? super Void> subscriber) {
                                if(setBeelVoiceResp.rc == 1) {
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new VideoIntercomException(setBeelVoiceResp.rc));
                                }
                            }
                        });

                    }
                });
    }

    @Override
    public Observable<Void> setConfigAlgorithm(String serial, int enable, String algorithmName, String algorithmResult) {
        // Uses a dedicated endpoint rather than transmit, so this class checks no rc here; the
        // BaseResp body is dropped and a null item is emitted.
        return RetrofitFactory.getRetrofit().create(DeviceApi.class)
                .setConfigAlgorithm(serial, enable, algorithmName, algorithmResult)
                .map(new Func1<BaseResp, Void>() {
                    @Override
                    public Void call(BaseResp baseResp) {
                        return null;
                    }
                });
    }

    @Override
    public Observable<QueryAlogrithmConfigResp> getConfigAlgorithm(String deviceSerial) {
        // Returns the API's Observable unchanged, with no mapping or rc check, so callers see the
        // raw response bean.
        return RetrofitFactory.getRetrofit().create(DeviceApi.class).getConfigAlgorithm(deviceSerial);
    }


}
