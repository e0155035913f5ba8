/*
 * Runs two-way voice talk with a device through HCNetSDK, using an AudioEngine for local capture
 * and playback. startVoiceTalk reads the device's current audio compression and rejects
 * unsupported encodings with 5204. It then starts engine playback and opens the SDK voice channel,
 * whose received data VoiceDataHandler feeds into the engine. Finally it starts engine recording,
 * whose chunks are sent over the same handle. The talking flag, voiceComHandle and audioEngine are
 * the state shared by these steps. stopVoiceTalk releases them, and the SDK exception callback is
 * registered only while talking.
 */
package unnamed;

import com.hikvision.audio.AudioCodecParam;
import com.hikvision.audio.AudioEngine;
import com.hikvision.audio.AudioEngineCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_AUDIO_CHANNEL;
import com.hikvision.netsdk.NET_DVR_COMPRESSION_AUDIO;
import com.hikvision.netsdk.VoiceDataCallBack;
import com.elvoro.iVMS.base.CustomLog;

import java.math.BigInteger;

public final class VoiceTalkManager {
    private static VoiceTalkManager instance = null;
    /**
     * True only between a fully successful startVoiceTalk and the next stopVoiceTalk; it blocks a
     * second concurrent start.
     */
    public boolean talking = false;
    AudioEngine audioEngine = null;
    /**
     * -1 means no open SDK voice channel. The record callback checks for -1 before sending data.
     */
    private int voiceComHandle = -1;
    private NetSdkExceptionDispatcher.ExceptionCallback sdkListener = null;
    public VoiceTalkCallback listener = null;
    /**
     * Set from startVoiceTalk's argument and reset to -1 by stopVoiceTalk.
     */
    public int userId;

    class VoiceDataHandler implements VoiceDataCallBack {
        VoiceDataHandler() {
        }

        /**
         * Called by the SDK with incoming voice data. The given length, not the array size,
         * decides how many bytes reach the engine, and data is dropped when no engine exists.
         */
        @Override
        public final void fVoiceDataCallBack(int i, byte[] bArr, int i2, int i3) {
            CustomLog.printLog("VoiceTalkManager", "VoiceTalkManagerCustomLog   fVoiceDataCallBack, length: " + i2);
            if (VoiceTalkManager.this.audioEngine != null) {
                VoiceTalkManager.this.audioEngine.inputData(bArr, i2);
            }
        }
    }

    class SdkExceptionHandler implements NetSdkExceptionDispatcher.ExceptionCallback {
        SdkExceptionHandler() {
        }

        @Override
        public final void onException(int i, int i2, int i3) {
            // 0x8001: voice talk exception reported by the SDK
            if (VoiceTalkManager.this.listener != null && i == 32769) {
                VoiceTalkManager.this.listener.onTalkEvent();
            }
        }
    }

    public interface VoiceTalkCallback {
        void onTalkEvent();
    }

    /**
     * The exception handler is created once, so stopVoiceTalk removes the same object that
     * startVoiceTalk added.
     */
    private VoiceTalkManager() {
        this.sdkListener = new SdkExceptionHandler();
    }

    public static synchronized VoiceTalkManager getInstance() {
        VoiceTalkManager voiceTalkManager;
        synchronized (VoiceTalkManager.class) {
            if (instance == null) {
                instance = new VoiceTalkManager();
            }
            voiceTalkManager = instance;
        }
        return voiceTalkManager;
    }

    public final boolean startVoiceTalk(int userId, int channelNum, int mode) {
        // A call while already talking fails with 5607 and leaves the running session untouched.
        if (this.talking) {
            AppErrorManager.getInstance().setLastError(5607);
            return false;
        }
        this.userId = userId;
        NET_DVR_COMPRESSION_AUDIO net_dvr_compression_audio = new NET_DVR_COMPRESSION_AUDIO();
        boolean NET_DVR_GetCurrentAudioCompress;
        // Mode 0 reads the device-wide audio compression. Any other mode reads it for the given
        // channel through the V50 call.
        if (mode == 0) {
            NET_DVR_GetCurrentAudioCompress = HCNetSDK.getInstance().NET_DVR_GetCurrentAudioCompress(this.userId, net_dvr_compression_audio);
        } else {
            NET_DVR_AUDIO_CHANNEL net_dvr_audio_channel = new NET_DVR_AUDIO_CHANNEL();
            net_dvr_audio_channel.dwChannelNum = channelNum;
            NET_DVR_GetCurrentAudioCompress = HCNetSDK.getInstance().NET_DVR_GetCurrentAudioCompress_V50(this.userId, net_dvr_audio_channel, net_dvr_compression_audio);
        }
        if (!NET_DVR_GetCurrentAudioCompress) {
            AppErrorManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return false;
        }
        boolean z;
        // Encoding types 0, 1, 2 and 6 are always accepted. Types 5 and 7 are accepted only when
        // mode is not 1, the sampling-rate code is 0 to 5 and the bit-rate code is 0 to 14. Any
        // other type is rejected. For example, type 7 with mode 0, sampling code 4 and bit code 8
        // passes, while type 5 with mode 1 fails with 5204.
        switch (net_dvr_compression_audio.byAudioEncType) {
            case 0:
            case 1:
            case 2:
            case 6:
                z = true;
                break;
            case 5:
            case 7:
                if (1 == mode) {
                    z = false;
                    break;
                }
                switch (net_dvr_compression_audio.byAudioSamplingRate) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        switch (net_dvr_compression_audio.byAudioBitRate) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                z = true;
                                break;
                            default:
                                z = false;
                                break;
                        }
                        break;
                    default:
                        z = false;
                        break;
                }
                break;
            default:
                z = false;
                break;
        }
        if (z) {
            this.audioEngine = new AudioEngine(3);
            int open = this.audioEngine.open();
            // A nonzero open result is recorded as the last error by isSdkOk.
            if (!isSdkOk(open)) {
                return false;
            }
            CustomLog.printLog("CustomLog", "CustomLog open AudioEngine errorCode: " + Integer.toHexString(open));
            boolean z2;
            // Playback (direction 1) is set up before the voice channel opens. The first data
            // delivered to VoiceDataHandler therefore reaches an engine that is already playing.
            if (setupAudioEngine(net_dvr_compression_audio, 1)) {
                VoiceDataHandler voiceDataHandler = new VoiceDataHandler();
                int i = this.userId;
                // A handle already open at this point fails the start with 5607 instead of opening
                // a second channel.
                if (this.voiceComHandle >= 0) {
                    AppErrorManager.getInstance().setLastError(5607);
                    z2 = false;
                } else {
                    this.voiceComHandle = HCNetSDK.getInstance().NET_DVR_StartVoiceCom_MR_V30(i, channelNum, voiceDataHandler);
                    if (-1 == this.voiceComHandle) {
                        AppErrorManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
                        z2 = false;
                    } else {
                        z2 = true;
                    }
                }
                if (z2) {
                    // The callback reads the voiceComHandle field on each chunk. After
                    // stopVoiceTalk sets it back to -1, further chunks are logged and dropped
                    // rather than sent.
                    this.audioEngine.setAudioCallBack(new AudioEngineCallBack.RecordDataCallBack() {
                        @Override
                        public final void onRecordDataCallBack(byte[] bytes, int size) {
                            CustomLog.printLog("VoiceTalkManager", "VoiceTalkManagerCustomLog   onRecordDataCallBack, length: " + size);
                            if (-1 == voiceComHandle) {
                                CustomLog.printLog("VoiceTalkManager", "startVoiceCom order error");
                                return;
                            }
                            if (!HCNetSDK.getInstance().NET_DVR_VoiceComSendData(voiceComHandle, bytes, size)) {
                                CustomLog.printLog("VoiceTalkManager", "NET_DVR_VoiceComSendData failed! SDK error: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                            }
                        }
                    }, 2);
                    // Recording (direction 0) starts last. If it fails, the voice channel is
                    // stopped, playback is stopped and the engine is closed, and the call returns
                    // false.
                    if (!setupAudioEngine(net_dvr_compression_audio, 0)) {
                        HCNetSDK.getInstance().NET_DVR_StopVoiceCom(this.voiceComHandle);
                        this.voiceComHandle = -1;
                        controlAudioEngine(1);
                        this.audioEngine.close();
                        return false;
                    }
                    // Registered only once every step has succeeded, and removed in stopVoiceTalk.
                    NetSdkExceptionDispatcher.getInstance().addCallback(this.sdkListener);
                    this.talking = true;
                    return true;
                }
                // Reached when the voice channel could not be opened: playback is stopped and the
                // engine closed.
                controlAudioEngine(1);
                this.audioEngine.close();
                return false;
            }

            // Playback setup failed, so the engine is closed and the handle is marked as not open.
            this.audioEngine.close();
            this.voiceComHandle = -1;
            return false;
        }
        AppErrorManager.getInstance().setLastError(5204);
        return false;
    }

    /**
     * Does nothing unless talking. Recording is stopped before the voice handle is closed, and
     * playback is stopped before the engine is closed. The exception callback is then unregistered
     * and the talking flag cleared.
     */
    public final void stopVoiceTalk() {
        if (this.talking) {
            controlAudioEngine(0);
            if (this.voiceComHandle >= 0) {
                HCNetSDK.getInstance().NET_DVR_StopVoiceCom(this.voiceComHandle);
                this.voiceComHandle = -1;
            }
            controlAudioEngine(1);
            this.audioEngine.close();
            this.userId = -1;
            NetSdkExceptionDispatcher.getInstance().removeCallback(this.sdkListener);
            this.talking = false;
        }
    }

    /**
     * Maps the device's encoding type to engine codec parameters, always as 16-bit mono. Direction
     * 0 sets the parameters as mode 1 and starts recording; any other direction sets them as mode
     * 2 and starts playback. Returns false with 5607 when there is no engine.
     */
    private boolean setupAudioEngine(NET_DVR_COMPRESSION_AUDIO compression_audio, int i) {
        if (this.audioEngine == null) {
            AppErrorManager.getInstance().setLastError(5607);
            return false;
        }
        AudioCodecParam audioCodecParam = new AudioCodecParam();
        // Types 5 and 7 take their rates from the device codes, while the other accepted types use
        // fixed rates. For example, type 5 with sampling code 3 and bit-rate code 6 gives codec 5
        // at 48000 Hz and 192000 bit/s.
        switch (compression_audio.byAudioEncType) {
            case 0:
                audioCodecParam.nCodecType = 3;
                audioCodecParam.nSampleRate = 16000;
                audioCodecParam.nBitRate = 16000;
                break;
            case 1:
                audioCodecParam.nCodecType = 2;
                audioCodecParam.nSampleRate = 8000;
                audioCodecParam.nBitRate = 64000;
                break;
            case 2:
                audioCodecParam.nCodecType = 1;
                audioCodecParam.nSampleRate = 8000;
                audioCodecParam.nBitRate = 64000;
                break;
            case 5:
                audioCodecParam.nCodecType = 5;
                audioCodecParam.nSampleRate = sampleRateFromCode(compression_audio.byAudioSamplingRate);
                audioCodecParam.nBitRate = bitRateFromCode(compression_audio.byAudioBitRate);
                CustomLog.printLog("", "CustomLogMP2L2 param.nBitRate:" + audioCodecParam.nBitRate);
                CustomLog.printLog("", "CustomLogMP2L2 param.nSampleRate:" + audioCodecParam.nSampleRate);
                break;
            case 6:
                audioCodecParam.nCodecType = 4;
                audioCodecParam.nSampleRate = 8000;
                audioCodecParam.nBitRate = 16000;
                break;
            case 7:
                audioCodecParam.nCodecType = 6;
                audioCodecParam.nSampleRate = sampleRateFromCode(compression_audio.byAudioSamplingRate);
                audioCodecParam.nBitRate = bitRateFromCode(compression_audio.byAudioBitRate);
                CustomLog.printLog("", "CustomLogAAC param.nBitRate:" + audioCodecParam.nBitRate);
                CustomLog.printLog("", "CustomLogAAC param.nSampleRate:" + audioCodecParam.nSampleRate);
                break;
        }
        audioCodecParam.nBitWidth = 2;
        audioCodecParam.nChannel = 1;
        if (i == 0) {
            int setAudioParam = this.audioEngine.setAudioParam(audioCodecParam, 1);
            CustomLog.printLog("CustomLog", "CustomLog  setAudioParam  errorCode:  " + Integer.toHexString(setAudioParam));
            if (isSdkOk(setAudioParam)) {
                int startRecord = this.audioEngine.startRecord();
                CustomLog.printLog("CustomLog", "CustomLog startRecord  errorCode: " + Integer.toHexString(startRecord));
                return isSdkOk(startRecord);
            }
        } else if (!isSdkOk(this.audioEngine.setAudioParam(audioCodecParam, 2))) {
            return false;
        } else {
            int startPlay = this.audioEngine.startPlay();
            CustomLog.printLog("CustomLog", "CustomLog startPlay  errorCode: " + Integer.toHexString(startPlay));
            return isSdkOk(startPlay);
        }
        // Reached only when setting recording parameters fails; that error was already recorded by
        // isSdkOk.
        return false;
    }

    /**
     * Zero means success. Any other value is stored as the last error, and the BigInteger round
     * trip stores the same int value.
     */
    private static boolean isSdkOk(int errorCode) {
        if (errorCode != 0) {
            AppErrorManager.getInstance().setLastError(new BigInteger(String.valueOf(errorCode)).intValue());
            return false;
        }
        return true;
    }

    /**
     * Argument 0 stops recording and any other value stops playback; it does nothing when there is
     * no engine.
     */
    private synchronized void controlAudioEngine(int i) {
        if (this.audioEngine != null) {
            if (i == 0) {
                this.audioEngine.stopRecord();
            } else {
                this.audioEngine.stopPlay();
            }
        }
    }

    /**
     * Converts the device bit-rate code to bit/s, for example code 4 to 64000. Codes outside 0 to
     * 14 fall back to 16000, the same value as codes 0 and 2.
     */
    private static int bitRateFromCode(int i) {
        switch (i) {
            case 0:
                return 16000;
            case 1:
                return 8000;
            case 2:
                return 16000;
            case 3:
                return 32000;
            case 4:
                return 64000;
            case 5:
                return 128000;
            case 6:
                return 192000;
            case 7:
                return 40000;
            case 8:
                return 48000;
            case 9:
                return 56000;
            case 10:
                return 80000;
            case 11:
                return 96000;
            case 12:
                return 112000;
            case 13:
                return 144000;
            case 14:
                return 160000;
            default:
                return 16000;
        }
    }

    /**
     * Converts the device sampling-rate code to Hz, for example code 4 to 44100. Codes 0, 1 and
     * any unknown code give 16000.
     */
    private static int sampleRateFromCode(int i) {
        switch (i) {
            case 0:
                return 16000;
            case 1:
                return 16000;
            case 2:
                return 32000;
            case 3:
                return 48000;
            case 4:
                return 44100;
            case 5:
                return 8000;
            default:
                return 16000;
        }
    }
}
