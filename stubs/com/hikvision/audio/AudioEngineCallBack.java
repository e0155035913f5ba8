// Stand-in for the audio engine library's AudioEngineCallBack: the callbacks an AudioEngine hands its data to.
package com.hikvision.audio;

public interface AudioEngineCallBack {

    /**
     * Receives each block of audio the engine records.
     */
    interface RecordDataCallBack {
        void onRecordDataCallBack(byte[] data, int size);
    }
}
