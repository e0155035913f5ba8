/*
 * Operations on an alarm host and its subsystems, defend areas, detectors, delays and voice
 * prompts, each returned as an RxJava 1 Observable that the caller subscribes to. Setters, adds
 * and deletes emit Void, except addDefend, so callers learn only of completion or error. Reads
 * emit response beans or a SubSystemInfo list.
 */
package com.videogo.pre.biz.device;

import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDefendAreaDetailResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDefendAreaTypeListResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDetectorTypeListResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetVoicePyromotResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetVoiceStateResp;
import com.videogo.pre.model.device.alarmhost.SubSystemInfo;

import java.util.List;

import rx.Observable;

public interface IAlarmHostBiz {

    Observable<List<SubSystemInfo>> getSubSystem(String str, int i);

    Observable<Void> setSubSystemStatus(String str, int i, int i2);

    Observable<Void> addDefendIpc(String str, String str2, int i, int i2);

    /**
     * Takes its int before its String, the reverse of the other methods here, so arguments must
     * not be passed in the usual order.
     */
    Observable<Void> deleteDefendArea(int i, String str);

    Observable<Void> setOutDelayTime(String str, int i, int i2);

    Observable<Void> setDetectorType(String str, String str2, int i);

    Observable<Void> setInDelayTime(String str, int i, int i2);

    Observable<Void> setDefendName(String str, int i, String str2);

    Observable<Void> setDefendAreaType(String str, String str2, int i);

    Observable<Void> setByPassState(String str, int i, int i2);

    Observable<Void> setVoicePromot(String str, int i);

    Observable<Void> subSystemDelAlarm(String str, int i);

    Observable<Void> deleteDevice(String str);

    /**
     * The only add here that emits a value, an Integer.
     */
    Observable<Integer> addDefend(String str, int i, String str2);

    Observable<Void> setVoiceState(String str, int i);

    Observable<Void> setSystemDelay(String str, int i, int i2, int i3);

    Observable<GetDetectorTypeListResp> getDetectorTypeList(String str);

    Observable<GetDefendAreaDetailResp> getDefendAreaDetail(String str, int i);

    Observable<GetDefendAreaTypeListResp> getDefendTypeList(String str);

    Observable<GetVoiceStateResp> getVoiceState(String str);

    Observable<GetVoicePyromotResp> getVoicePromot(String str);
}
