// Stand-in for the stream-config library's write callback (com.mobile.streamconfig): writes the channel's compression config to the device; 0 on success, else the error.
package com.mobile.streamconfig;

import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;

public interface ISetCompressInfo {
    int SetCompressInfoImpl(int channel, NET_DVR_COMPRESSIONCFG_V30 config);
}
