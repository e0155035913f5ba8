/*
 * Carries one public error-code field that callers set and read directly.
 */
package com.elvoro.iVMS.business.component.play.fisheye;

/**
 * 鱼眼组件：记录鱼眼相关播放库调用的最近错误
 */
public class FishEyeComponent {
    public static final String TAG = "FishEyeComponent";

    /**
     * 最近一次鱼眼操作的错误码，-1 表示没有错误
     */
    public int errorCode = -1;
}
