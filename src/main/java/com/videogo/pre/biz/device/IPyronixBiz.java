/*
 * Add, update and delete calls for one device type, each taking two strings and emitting Void.
 */
package com.videogo.pre.biz.device;

import rx.Observable;

public interface IPyronixBiz {

    Observable<Void> addPyronixDevice(String str, String str2);

    Observable<Void> updatePyronixDevice(String str, String str2);

    Observable<Void> deletePyronixDevice(String str, String str2);

}
