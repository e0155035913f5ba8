/*
 * Intercom call and settings operations as RxJava 1 Observables: answer, hangup, refuse, unlock
 * and the setters emit Void, while getCallStatus, getCallerInfo, getBeelVoice and
 * getConfigAlgorithm emit response beans.
 */
package com.videogo.pre.biz.device;

import com.videogo.pre.http.bean.device.transmission.GetBeelVoiceResp;
import com.videogo.pre.http.bean.device.transmission.GetCallStatusResp;
import com.videogo.pre.http.bean.device.transmission.GetCallerInfoResp;
import com.videogo.pre.http.bean.device.transmission.QueryAlogrithmConfigResp;

import rx.Observable;

public interface IVideoIntercomBiz {

    Observable<Void> answer(String str);

    Observable<GetCallStatusResp> getCallStatus(String str);

    Observable<GetCallerInfoResp> getCallerInfo(String str);

    Observable<Void> hangup(String str);

    Observable<Void> refuse(String str);

    Observable<GetBeelVoiceResp> getBeelVoice(String str);

    Observable<Void> setBeelVoice(String str, int i, int i2);

    Observable<QueryAlogrithmConfigResp> getConfigAlgorithm(String str);

    Observable<Void> setConfigAlgorithm(String str, int i, String str2, String str3);

    /**
     * Unlike the other methods here, the String sits between two ints.
     */
    Observable<Void> unlock(int i, String str, int i2);

}
