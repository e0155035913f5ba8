/*
 * Collects each Rx subscription a presenter starts into one CompositeSubscription so they can be
 * cancelled together; the async variant moves the work off the main thread and delivers results
 * back on it.
 */
package com.hikvision.hikconnect.pre;

import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;

/**
 * Mvp presenter基类
 */
public class BasePresenter {
    /**
     * Unsubscribing this composite cancels every subscription added through subscribe.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    public final <T> void subscribe(Observable<T> observable, Subscriber<T> subscriber) {
        Subscription subscription = observable.subscribe(subscriber);
        subscriptions.add(subscription);
    }

    /**
     * Upstream work runs on the io scheduler and the subscriber's callbacks run on the Android
     * main thread, so a subscriber may update views.
     */
    public final <T> void subscribeAsync(Observable<T> observable, Subscriber<T> subscriber) {
        subscribe(
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                subscriber);
    }
}
