// Stand-in for the maker's copy of universal-image-loader: what a decrypting load hands to the image downloader (device serial and key checksum).
package com.videogo.universalimageloader.core.download;

public class DecryptFileInfo {

    public final String deviceSerial;

    public final String checksum;

    public DecryptFileInfo(String deviceSerial, String checksum) {
        this.deviceSerial = deviceSerial;
        this.checksum = checksum;
    }
}
