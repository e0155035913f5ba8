// Stand-in for the native play library's callback types (org.MediaPlayer.PlayM4): the display, play-end and pre-record callbacks the stand-in Player calls.
package org.MediaPlayer.PlayM4;

public interface PlayerCallBack {

    /** Called for every frame the player shows on a playing port. */
    interface PlayerDisplayCB {
        void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight, int nStamp,
                       int nType, int nReserved);
    }

    /** Called once when a stream ended by inputData(port, null, -1) has been played out. */
    interface PlayerPlayEndCB {
        void onPlayEnd(int nPort);
    }

    /** Receives the stream data of a port while its pre-record flag is on. */
    interface PlayerPreRecordCB {
        void onPreRecord(int nPort, byte[] pData, int nDataLen);
    }
}
