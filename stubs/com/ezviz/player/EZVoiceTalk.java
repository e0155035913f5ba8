// Stand-in for the EZ player SDK's two-way audio (com.ezviz.player.EZVoiceTalk): opens a talk to the device directly or through the talk server (which needs a token), and keeps talk, microphone and push-to-talk state; no audio.
package com.ezviz.player;

import android.text.TextUtils;

import com.ezviz.stream.EZStreamClientManager;
import com.ezviz.stream.InitParam;

/**
 * startVoiceTalk returns 0 when the talk is open, 8 when the talk server route has no token (get
 * tokens and start again), 15 when the device cannot be reached and 2 when a talk is already
 * open. After the last token is taken the listener hears onNeedToken.
 */
public class EZVoiceTalk {

    private static final int OK = 0;
    private static final int ERROR_BUSY = 2;
    private static final int ERROR_TOKEN = 8;
    private static final int ERROR_TIMEOUT = 15;

    public interface OnVoiceTalkListener {
        boolean onError(EZVoiceTalk talk, int errorCode);

        void onNeedToken(EZVoiceTalk talk);
    }

    private final EZStreamClientManager manager;
    private final InitParam param;
    private OnVoiceTalkListener listener;
    private boolean talking;
    private boolean fullDuplex;
    private boolean microphoneOpen;
    private boolean buttonPressed;
    private boolean released;

    public EZVoiceTalk(EZStreamClientManager manager, InitParam param) {
        this.manager = manager;
        this.param = param;
    }

    public synchronized void setOnVoiceTalkListener(OnVoiceTalkListener listener) {
        this.listener = listener;
    }

    private static boolean has(String address, int port) {
        return !TextUtils.isEmpty(address) && port > 0;
    }

    /** fullDuplex true talks both ways at once; false sends only while the button is pressed. */
    public int startVoiceTalk(boolean fullDuplex) {
        OnVoiceTalkListener needToken = null;
        synchronized (this) {
            if (released || param == null || TextUtils.isEmpty(param.szDevSerial)) {
                return ERROR_TIMEOUT;
            }
            if (talking) {
                return ERROR_BUSY;
            }
            boolean direct = has(param.szDevLocalIP, param.iDevCmdLocalPort)
                    || has(param.szDevIP, param.iDevCmdPort);
            if (!direct) {
                if (!has(param.szTtsIP, param.iTtsPort)) {
                    return ERROR_TIMEOUT;
                }
                if (manager == null) {
                    return ERROR_TOKEN;
                }
                String token = manager.takeToken();
                if (token == null) {
                    return ERROR_TOKEN;
                }
            }
            talking = true;
            this.fullDuplex = fullDuplex;
            microphoneOpen = fullDuplex;
            if (!direct && !manager.hasTokens()) {
                needToken = listener;
            }
        }
        if (needToken != null) {
            needToken.onNeedToken(this);
        }
        return OK;
    }

    public synchronized boolean stopVoiceTalk() {
        if (!talking) {
            return false;
        }
        talking = false;
        microphoneOpen = false;
        buttonPressed = false;
        return true;
    }

    public synchronized void release() {
        stopVoiceTalk();
        released = true;
    }

    public synchronized boolean openVoiceTalkMicrophone() {
        if (!talking) {
            return false;
        }
        microphoneOpen = true;
        return true;
    }

    public synchronized boolean closeVoiceTalkMicrophone() {
        if (!talking) {
            return false;
        }
        microphoneOpen = false;
        return true;
    }

    /** Half duplex: the microphone is live while the talk button is held. */
    public synchronized void updateVoiceTalkButtonPressStatus(boolean pressed) {
        buttonPressed = pressed;
        if (talking && !fullDuplex) {
            microphoneOpen = pressed;
        }
    }
}
