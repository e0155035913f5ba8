package unnamed;

import com.videogo.device.DeviceInfoEx;
import com.videogo.restful.bean.resp.CloudFile;

/**
 * One downloaded cloud picture: the device and channel it came from, the cloud file, where the
 * picture and its thumbnail are stored, and its download state.
 */
public final class ImageItem {
    public final DeviceInfoEx deviceInfo;
    public final int channelNo;
    public final CloudFile cloudFile;
    public String filePath = null;
    public String thumbPath = null;
    public int state = 0;

    public ImageItem(DeviceInfoEx deviceInfo, int channelNo, CloudFile cloudFile) {
        this.deviceInfo = deviceInfo;
        this.channelNo = channelNo;
        this.cloudFile = cloudFile;
    }
}
