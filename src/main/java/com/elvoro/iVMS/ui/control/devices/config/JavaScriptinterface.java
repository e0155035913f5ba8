/*
 * Bridges calls from a web page's JavaScript to the app: each annotated method forwards its
 * arguments unchanged to the matching Callback method, so all handling lives in the Callback
 * supplied at construction.
 */
package com.elvoro.iVMS.ui.control.devices.config;

import android.webkit.JavascriptInterface;

/**
 * 设备配置网页调用的接口，在页面里叫 "App"；每个调用转给 Callback
 */
public class JavaScriptinterface {

    public interface Callback {
        /** 页面加载完成 */
        void onPageLoaded();

        /** 页面请求设备和应用信息 */
        void onRequestAppInfo();

        /** 页面读到了设备序列号 */
        void onSerialNumberChanged(String serialNumber);

        /** false 表示页面要求关闭 */
        void onLoadingFinished(boolean loadingFinish);

        /** 页面要发给设备的请求（JSON） */
        void onRequest(String requestJsonString);
    }

    /**
     * Must not be null: every bridge method calls it without a check.
     */
    private final Callback callback;

    public JavaScriptinterface(Callback callback) {
        this.callback = callback;
    }

    /**
     * Only methods carrying this annotation are reachable from the page; WebView runs them on its
     * own background thread, not the UI thread, so Callback code that touches views must post to
     * the main thread.
     */
    @JavascriptInterface
    public void pageLoaded() {
        callback.onPageLoaded();
    }

    @JavascriptInterface
    public void requestAppInfo() {
        callback.onRequestAppInfo();
    }

    @JavascriptInterface
    public void serialNumberChanged(String serialNumber) {
        callback.onSerialNumberChanged(serialNumber);
    }

    @JavascriptInterface
    public void loadingFinished(boolean loadingFinish) {
        callback.onLoadingFinished(loadingFinish);
    }

    @JavascriptInterface
    public void request(String requestJsonString) {
        callback.onRequest(requestJsonString);
    }
}
