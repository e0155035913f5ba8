package com.videogo.pre.biz.weakUser;

import rx.Observable;

/**
 * The experience (weak) account: an account made for this terminal, without registration.
 */
public interface IWeakUserBiz {

    /**
     * Makes the experience account of this terminal in the area and keeps its name.
     */
    Observable<String> weakRegister(int areaId);

    /**
     * Logs in with the kept experience account.
     */
    Observable<Void> weakValidate();

    /**
     * Whether the experience account is open for this terminal: 1 when it is.
     */
    Observable<Integer> openWeakUser();
}
