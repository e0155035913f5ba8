// Stand-in for the stream-config library's read callback (com.mobile.streamconfig): fills the channel's compression config from the device; 0 on success, else the error.
package com.mobile.streamconfig;

import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;

public interface IGetCompressInfo {
    int GetCompressInfoImpl(int channel, NET_DVR_COMPRESSIONCFG_V30 config);
}
