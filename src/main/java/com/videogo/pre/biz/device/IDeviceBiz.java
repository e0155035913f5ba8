/*
 * Two device calls as RxJava 1 Observables: one configuration write that emits Void, and one
 * lookup that emits a list of strings.
 */
package com.videogo.pre.biz.device;

import java.util.List;

import rx.Observable;

public interface IDeviceBiz {

    Observable<Void> setHiddnsConfig(String str, String str2, int i, int i2, int i3);

    Observable<List<String>> getDeviceHasShared(String str, String str2);

}
