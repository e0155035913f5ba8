// Stand-in for the PPV client SDK's progress callback (com.hik.ppvclient): connection and stream progress notices.
package com.hik.ppvclient;

public interface ProgressNotifyCallBack {
    void onProgressNotifyCallBack(int id, int dwNotifyType, byte[] pNotifyInfo);
}
