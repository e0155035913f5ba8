/*
 * Implements the alarm host operations as RxJava observables built on one device API endpoint that
 * relays a JSON command to the host with the given serial. Each public method fills a command map
 * and picks a transmit variant: the raw one checks the answer and emits its JSON text, the typed
 * one parses that text into a response class, and transmitVoid emits null once. getSubSystem and
 * addDefend reshape the answer themselves, and deleteDevice alone uses a different endpoint and
 * skips the rc check. No state is kept between calls; every call builds its own request and API
 * proxy.
 */
package com.videogo.pre.biz.device.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.videogo.pre.biz.device.IAlarmHostBiz;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.device.BaseAlarmHostResp;
import com.videogo.pre.http.bean.device.TransmissionResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDefendAreaDetailResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDefendAreaTypeListResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDetectorTypeListResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetSubSystemResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetVoicePyromotResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetVoiceStateResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.pre.model.device.alarmhost.SubSystemInfo;
import com.videogo.pre.model.device.alarmhost.ZoneStatus;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Alarm host commands. Each one goes to the host as a JSON object through transmit: "command"
 * names it and the other keys are its parameters. The host answers with rc 1 on success; any
 * other rc fails the call with a VideoGoNetSDKException carrying that rc.
 */
class AlarmHostBiz implements IAlarmHostBiz {

    private static Map<String, Object> command(String name) {
        // A LinkedHashMap keeps insertion order, so "command" is written first in the JSON and the
        // parameters follow in the order each method puts them.
        Map<String, Object> req = new LinkedHashMap<String, Object>();
        req.put("command", name);
        return req;
    }

    /**
     * Sends the command and emits the host's answer once its rc is checked.
     */
    private static Observable<String> transmit(String deviceSerial, Map<String, Object> req) {
        // The API call sends the serialized command; flatMap then turns the host's answer into
        // either its data string or an error, so subscribers see one outcome per call.
        return RetrofitFactory.getRetrofit().create(DeviceApi.class)
                .transmit(deviceSerial, JsonUtils.toJson(req))
                .flatMap(new Func1<TransmissionResp, Observable<String>>() {
                    @Override
                    public Observable<String> call(TransmissionResp transResp) {
                        BaseAlarmHostResp resp;
                        try {
                            resp = JsonUtils.fromJson(transResp.data, BaseAlarmHostResp.class);
                        } catch (JsonParseException e) {
                            // Malformed JSON is folded into the null case, so it fails with the
                            // same error as an empty answer instead of throwing out of flatMap.
                            resp = null;
                        }
                        if (resp == null) {
                            // An unreadable answer fails with the fixed code 99993 rather than an
                            // rc, since no rc could be read.
                            return Observable.error(new VideoGoNetSDKException("Alarm host error", 99993));
                        }
                        if (resp.rc != 1) {
                            return Observable.error(new VideoGoNetSDKException("Alarm host error", resp.rc));
                        }
                        // Emits the unparsed data so each caller can read it into its own response
                        // type or fields.
                        return Observable.just(transResp.data);
                    }
                });
    }

    private static <T> Observable<T> transmit(String deviceSerial, Map<String, Object> req, final Class<T> respClass) {
        return transmit(deviceSerial, req).map(new Func1<String, T>() {
            @Override
            public T call(String data) {
                // The data is parsed a second time here, now into the caller's class; the first
                // parse only read the rc.
                return JsonUtils.fromJson(data, respClass);
            }
        });
    }

    private static Observable<Void> transmitVoid(String deviceSerial, Map<String, Object> req) {
        return transmit(deviceSerial, req).map(new Func1<String, Void>() {
            @Override
            public Void call(String data) {
                // Void callers only learn success or failure, so the answer's content is dropped
                // and null is emitted.
                return null;
            }
        });
    }

    /**
     * One entry per subsystem of the host (numbered from 1), with its enableType. The subsystem
     * the host answered for also gets its guard state, delays and zone list; the others have no
     * zone list.
     */
    @Override
    public Observable<List<SubSystemInfo>> getSubSystem(String deviceSerial, int subsysIdx) {
        // The requested index is sent, but the entries below are filled using the index the answer
        // reports, resp.subsysIdx.
        Map<String, Object> req = command("GetSubSystem");
        req.put("subsysIdx", subsysIdx);
        return transmit(deviceSerial, req, GetSubSystemResp.class)
                .map(new Func1<GetSubSystemResp, List<SubSystemInfo>>() {
                    @Override
                    public List<SubSystemInfo> call(GetSubSystemResp resp) {
                        List<SubSystemInfo> list = new ArrayList<SubSystemInfo>();
                        // The list covers whichever is larger, the host's count or the answered
                        // index: subsysNum 4 with subsysIdx 2 gives entries 1 to 4, and subsysNum
                        // 0 with subsysIdx 3 still gives entries 1 to 3.
                        int count = Math.max(resp.subsysNum, resp.subsysIdx);
                        for (int i = 1; i <= count; i++) {
                            SubSystemInfo info = new SubSystemInfo();
                            info.setSubsysIdx(i);
                            // enableArray is zero-based while entries start at 1; an entry past
                            // the array's end has no enableType set.
                            if (resp.enableArray != null && i - 1 < resp.enableArray.size()) {
                                info.setEnableType(resp.enableArray.get(i - 1));
                            }
                            if (i == resp.subsysIdx) {
                                info.setGuardType(resp.guardType);
                                info.setInDelayTime(resp.inDelayTime);
                                info.setOutDelayTime(resp.outDelayTime);
                                info.setMaxDelayTime(resp.maxDelayTime);
                                // Delay support is inferred from the answer: a maxDelayTime of 0
                                // or less means the subsystem has no delays.
                                info.setSupportDelay(resp.maxDelayTime > 0);
                                info.setZoneAddEnable(resp.zoneAddEnable);
                                // A missing zone list becomes an empty list, so the answered
                                // entry's list is never null; other entries keep whatever
                                // SubSystemInfo starts with.
                                info.setZoneStatusList(resp.zoneStatus != null
                                        ? resp.zoneStatus : new ArrayList<ZoneStatus>());
                            }
                            list.add(info);
                        }
                        return list;
                    }
                });
    }

    @Override
    public Observable<Void> setSubSystemStatus(String deviceSerial, int subsysIdx, int guardType) {
        Map<String, Object> req = command("SetSubSystemStatus");
        req.put("subsysIdx", subsysIdx);
        req.put("guardType", guardType);
        return transmitVoid(deviceSerial, req);
    }

    /**
     * Links a camera channel to a zone, so the zone's alarms show that camera.
     */
    @Override
    public Observable<Void> addDefendIpc(String deviceSerial, String chanSerialNo, int chanIdx, int zoneIdx) {
        Map<String, Object> req = command("AddDefendIpc");
        req.put("zoneIdx", zoneIdx);
        req.put("chanSerialNo", chanSerialNo);
        req.put("chanIdx", chanIdx);
        return transmitVoid(deviceSerial, req);
    }

    @Override
    public Observable<Void> deleteDefendArea(int zoneIdx, String deviceSerial) {
        // The zone index comes before the serial in this signature, unlike most methods here, so
        // callers must keep that order.
        Map<String, Object> req = command("DeleteDefendArea");
        req.put("zoneIdx", zoneIdx);
        return transmitVoid(deviceSerial, req);
    }

    @Override
    public Observable<Void> setOutDelayTime(String deviceSerial, int zoneIdx, int delayTime) {
        Map<String, Object> req = command("SetOutDelayTime");
        req.put("zoneIdx", zoneIdx);
        // The per-zone delay is sent under "outDelay", while setSystemDelay uses "outDelayTime"
        // for its value; the two commands use different keys.
        req.put("outDelay", delayTime);
        return transmitVoid(deviceSerial, req);
    }

    @Override
    public Observable<Void> setDetectorType(String deviceSerial, String detectorType, int zoneIdx) {
        Map<String, Object> req = command("SetDetectorType");
        req.put("zoneIdx", zoneIdx);
        req.put("detectorType", detectorType);
        return transmitVoid(deviceSerial, req);
    }

    @Override
    public Observable<Void> setInDelayTime(String deviceSerial, int zoneIdx, int delayTime) {
        Map<String, Object> req = command("SetInDelayTime");
        req.put("zoneIdx", zoneIdx);
        req.put("inDelay", delayTime);
        return transmitVoid(deviceSerial, req);
    }

    @Override
    public Observable<Void> setDefendName(String deviceSerial, int zoneIdx, String zoneName) {
        Map<String, Object> req = command("SetDefendName");
        req.put("zoneIdx", zoneIdx);
        req.put("zoneName", zoneName);
        return transmitVoid(deviceSerial, req);
    }

    @Override
    public Observable<Void> setDefendAreaType(String deviceSerial, String zoneType, int zoneIdx) {
        Map<String, Object> req = command("SetDefendAreaType");
        req.put("zoneIdx", zoneIdx);
        req.put("zoneType", zoneType);
        return transmitVoid(deviceSerial, req);
    }

    @Override
    public Observable<Void> setByPassState(String deviceSerial, int zoneIdx, int bypassStatus) {
        Map<String, Object> req = command("SetByPassState");
        req.put("zoneIdx", zoneIdx);
        req.put("bypassStatus", bypassStatus);
        return transmitVoid(deviceSerial, req);
    }

    @Override
    public Observable<Void> setVoicePromot(String deviceSerial, int soundStatus) {
        Map<String, Object> req = command("SetVoicePromot");
        // setVoicePromot and setVoiceState send the same soundStatus parameter under different
        // command names, so the host receives them as two separate commands.
        req.put("soundStatus", soundStatus);
        return transmitVoid(deviceSerial, req);
    }

    /**
     * Clears the alarm of a subsystem.
     */
    @Override
    public Observable<Void> subSystemDelAlarm(String deviceSerial, int subsysIdx) {
        Map<String, Object> req = command("SubSystemDelAlarm");
        req.put("subsysIdx", subsysIdx);
        return transmitVoid(deviceSerial, req);
    }

    /**
     * Removes the host from the account; this is a call of the server, not of the host.
     */
    @Override
    public Observable<Void> deleteDevice(String deviceSerial) {
        // The server's answer is not checked for an rc here; any BaseResp that arrives becomes
        // null, and failures come only from the API call itself.
        return RetrofitFactory.getRetrofit().create(DeviceApi.class).deleteDevice(deviceSerial)
                .map(new Func1<BaseResp, Void>() {
                    @Override
                    public Void call(BaseResp baseResp) {
                        return null;
                    }
                });
    }

    /**
     * Adds a detector to a subsystem; emits the index of the zone the host gave it.
     */
    @Override
    public Observable<Integer> addDefend(String deviceSerial, int subsysIdx, String detectorSerial) {
        Map<String, Object> req = command("AddDefend");
        req.put("subsysIdx", subsysIdx);
        req.put("detectorSerial", detectorSerial);
        return transmit(deviceSerial, req).map(new Func1<String, Integer>() {
            @Override
            public Integer call(String data) {
                // The answer has already passed the rc check, so it is read as JSON again only for
                // zoneIdx; -1 means the host answered without one.
                JsonObject answer = new JsonParser().parse(data).getAsJsonObject();
                return answer.has("zoneIdx") ? answer.get("zoneIdx").getAsInt() : -1;
            }
        });
    }

    @Override
    public Observable<Void> setVoiceState(String deviceSerial, int soundStatus) {
        Map<String, Object> req = command("SetVoiceState");
        req.put("soundStatus", soundStatus);
        return transmitVoid(deviceSerial, req);
    }

    @Override
    public Observable<Void> setSystemDelay(String deviceSerial, int subsysIdx, int inDelayTime, int outDelayTime) {
        // Sets both delays in one command, keyed by subsysIdx rather than by a zone.
        Map<String, Object> req = command("SetSystemDelay");
        req.put("subsysIdx", subsysIdx);
        req.put("inDelayTime", inDelayTime);
        req.put("outDelayTime", outDelayTime);
        return transmitVoid(deviceSerial, req);
    }

    @Override
    public Observable<GetDetectorTypeListResp> getDetectorTypeList(String deviceSerial) {
        // These typed reads pass the answer straight through after the rc check, with no
        // reshaping.
        return transmit(deviceSerial, command("GetDetectorTypeList"), GetDetectorTypeListResp.class);
    }

    @Override
    public Observable<GetDefendAreaDetailResp> getDefendAreaDetail(String deviceSerial, int zoneIdx) {
        Map<String, Object> req = command("GetDefendAreaDetail");
        req.put("zoneIdx", zoneIdx);
        return transmit(deviceSerial, req, GetDefendAreaDetailResp.class);
    }

    @Override
    public Observable<GetDefendAreaTypeListResp> getDefendTypeList(String deviceSerial) {
        return transmit(deviceSerial, command("GetDefendTypeList"), GetDefendAreaTypeListResp.class);
    }

    @Override
    public Observable<GetVoiceStateResp> getVoiceState(String deviceSerial) {
        return transmit(deviceSerial, command("GetVoiceState"), GetVoiceStateResp.class);
    }

    @Override
    public Observable<GetVoicePyromotResp> getVoicePromot(String deviceSerial) {
        return transmit(deviceSerial, command("GetVoicePromot"), GetVoicePyromotResp.class);
    }
}
