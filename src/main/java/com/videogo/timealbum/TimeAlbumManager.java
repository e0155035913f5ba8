/*
 * Defines message codes and a Handler bound to the main thread that reacts to image-changed,
 * image-decrypt and play-end messages by logging them.
 */
package com.videogo.timealbum;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.util.LogUtil;

public final class TimeAlbumManager {
    /*发布图片变化*/
    private static final int MESSAGE_POST_IMAGE_CHANGED = 1;
    /*发布图片解码*/
    private static final int MESSAGE_POST_IMAGE_DECRYPT = 2;
    /*发布播放结束*/
    private static final int MESSAGE_POST_PLAY_END = 3;

    /**
     * Wraps an array of payload values so that a single Message.obj can carry them; the handler
     * reads only items[0].
     */
    static final class ArrayHolder<Data> {
        Data[] items;
    }

    @SuppressWarnings("unchecked")
    static class InternalHandler extends Handler {

        public InternalHandler() {
            // Binding to the main Looper makes handleMessage run on the UI thread, whichever
            // thread sends the message.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // For codes 1 and 2, items[0] must be a CloudFile, and for code 3 an Integer; any
            // other type makes the cast throw ClassCastException.
            ArrayHolder<Object> holder = (ArrayHolder<Object>) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_IMAGE_CHANGED:
                    LogUtil.debugLog("TimeAlbumManager", "MESSAGE_POST_IMAGE_CHANGED:"+((CloudFile) holder.items[0]).getFileId());
                    break;
                case MESSAGE_POST_IMAGE_DECRYPT:
                    LogUtil.debugLog("TimeAlbumManager", "MESSAGE_POST_IMAGE_DECRYPT:"+((CloudFile) holder.items[0]).getFileId());
                    break;
                case MESSAGE_POST_PLAY_END:
                    LogUtil.debugLog("TimeAlbumManager", "MESSAGE_POST_PLAY_END:"+((Integer) holder.items[0]));
                break;
            }
        }
    }
}
