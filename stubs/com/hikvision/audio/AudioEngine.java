// Stand-in for the audio engine library: keeps open/param/start state, records the microphone with AudioRecord and hands the 16-bit PCM to the record callback; takes in the data to play without a codec.
package com.hikvision.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioEngine {
    private static final String TAG = "AudioEngine";

    private static final int OK = 0;
    private static final int ERR_PARAMETER = 0x80000001;
    private static final int ERR_ORDER = 0x80000002;
    private static final int ERR_DEVICE = 0x80000003;

    private static final int MODE_RECORD = 1;
    private static final int MODE_PLAY = 2;
    private static final int CALLBACK_RECORD_DATA = 2;
    private static final int FRAME_MILLIS = 40;

    private final int engineType;
    private boolean opened = false;
    private AudioCodecParam recordParam = null;
    private AudioCodecParam playParam = null;
    private boolean playing = false;
    private long playedBytes = 0;
    private volatile AudioEngineCallBack.RecordDataCallBack recordCallBack = null;
    private AudioRecord audioRecord = null;
    private volatile boolean recording = false;

    public AudioEngine(int engineType) {
        this.engineType = engineType;
    }

    public synchronized int open() {
        if (opened) {
            return ERR_ORDER;
        }
        opened = true;
        return OK;
    }

    public synchronized int close() {
        if (!opened) {
            return ERR_ORDER;
        }
        stopRecord();
        stopPlay();
        recordParam = null;
        playParam = null;
        recordCallBack = null;
        opened = false;
        return OK;
    }

    /**
     * Mode 1 sets the record side, mode 2 the play side.
     */
    public synchronized int setAudioParam(AudioCodecParam param, int mode) {
        if (!opened) {
            return ERR_ORDER;
        }
        if (param == null || param.nSampleRate <= 0 || param.nBitWidth <= 0 || param.nChannel < 1
                || param.nChannel > 2) {
            return ERR_PARAMETER;
        }
        AudioCodecParam copy = new AudioCodecParam();
        copy.nCodecType = param.nCodecType;
        copy.nSampleRate = param.nSampleRate;
        copy.nBitRate = param.nBitRate;
        copy.nBitWidth = param.nBitWidth;
        copy.nChannel = param.nChannel;
        if (mode == MODE_RECORD) {
            if (recording) {
                return ERR_ORDER;
            }
            recordParam = copy;
        } else if (mode == MODE_PLAY) {
            if (playing) {
                return ERR_ORDER;
            }
            playParam = copy;
        } else {
            return ERR_PARAMETER;
        }
        return OK;
    }

    public synchronized int setAudioCallBack(AudioEngineCallBack.RecordDataCallBack callBack, int callBackType) {
        if (!opened) {
            return ERR_ORDER;
        }
        if (callBackType != CALLBACK_RECORD_DATA) {
            return ERR_PARAMETER;
        }
        recordCallBack = callBack;
        return OK;
    }

    public synchronized int startPlay() {
        if (!opened || playParam == null || playing) {
            return ERR_ORDER;
        }
        playing = true;
        playedBytes = 0;
        return OK;
    }

    public synchronized int stopPlay() {
        if (!playing) {
            return ERR_ORDER;
        }
        playing = false;
        return OK;
    }

    public synchronized int inputData(byte[] data, int size) {
        if (!playing) {
            return ERR_ORDER;
        }
        if (data == null || size < 0 || size > data.length) {
            return ERR_PARAMETER;
        }
        // The data is only counted here; nothing is decoded or played. The library decodes what it
        // is given and plays it on the speaker.
        playedBytes += size;
        return OK;
    }

    /**
     * Records 16-bit PCM from the microphone at the record sample rate and hands it to the record
     * callback, one block per 40 ms.
     */
    public synchronized int startRecord() {
        if (!opened || recordParam == null || recording) {
            return ERR_ORDER;
        }
        // Only 16-bit samples are accepted, and nCodecType is never read. The record callback gets
        // raw PCM in this stub, unlike the library, which encodes the recorded audio with the
        // codec type set for recording.
        if (recordParam.nBitWidth != 2) {
            return ERR_PARAMETER;
        }
        final int channelConfig = recordParam.nChannel == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        final int blockBytes = recordParam.nSampleRate * recordParam.nChannel * recordParam.nBitWidth * FRAME_MILLIS
                / 1000;
        int minBuffer = AudioRecord.getMinBufferSize(recordParam.nSampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT);
        if (minBuffer <= 0) {
            return ERR_PARAMETER;
        }
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, recordParam.nSampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, blockBytes * 4));
        } catch (IllegalArgumentException e) {
            return ERR_PARAMETER;
        } catch (SecurityException e) {
            return ERR_DEVICE;
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return ERR_DEVICE;
        }
        record.startRecording();
        audioRecord = record;
        recording = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                capture(record, blockBytes);
            }
        }, TAG + "-record");
        thread.setDaemon(true);
        thread.start();
        return OK;
    }

    public synchronized int stopRecord() {
        if (!recording) {
            return ERR_ORDER;
        }
        recording = false;
        audioRecord = null;
        return OK;
    }

    /**
     * Reads blocks until recording stops. The pace follows the clock, so a source that returns at
     * once (no real microphone) still gives one block per 40 ms.
     */
    private void capture(AudioRecord record, int blockBytes) {
        byte[] buffer = new byte[blockBytes];
        long startedAt = System.nanoTime() / 1000000L;
        long blocks = 0;
        try {
            while (recording && audioRecord == record) {
                int read = record.read(buffer, 0, blockBytes);
                if (read < 0) {
                    break;
                }
                AudioEngineCallBack.RecordDataCallBack callBack = recordCallBack;
                if (read > 0 && callBack != null && recording) {
                    byte[] block = new byte[read];
                    System.arraycopy(buffer, 0, block, 0, read);
                    callBack.onRecordDataCallBack(block, read);
                }
                blocks++;
                long ahead = startedAt + blocks * FRAME_MILLIS - System.nanoTime() / 1000000L;
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
            }
        } catch (InterruptedException e) {
            // stopped
        } finally {
            record.stop();
            record.release();
        }
    }
}
