package unnamed;

import com.elvoro.iVMS.entity.EZVIZDevice;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.MemoryChannel;
import com.elvoro.iVMS.entity.channel.EZVIZChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;

import java.util.ArrayList;

/**
 * 通道搜索业务实现类
 * 
 */
public final class ChannelMatcher
{
    /**
     * 静态对象
     */
    private static ChannelMatcher instance = null;

    /**
     * 获取单例对象
     */
    public static synchronized ChannelMatcher getInstance()
    {
        if (null == instance)
        {
            instance = new ChannelMatcher();
        }
        return instance;
    }

    private ChannelMatcher()
    {
    }

    /**
     * 查找本地通道 <查找本地通道>
     *
     * @param fileInfo 通道信息
     * @param arlLocalDevices 设备信息集合
     * @return 包含本地通道返回true，否则返回false
     */
    public static boolean hasLocalChannel(MemoryChannel fileInfo,
        ArrayList<LocalDevice> arlLocalDevices)
    {
        // The device id is matched against fileInfo.deviceId. channelIndex is matched against
        // channelType and channelNumber against channelNo.
        if (arlLocalDevices == null || arlLocalDevices.isEmpty())
        {
            return false;
        }

        for (LocalDevice devInfo : arlLocalDevices)
        {
            if (devInfo.getDeviceId() != fileInfo.deviceId)
            {
                continue;
            }
            for (LocalChannel localChannel : devInfo.getChannelsCopy())
            {

                // Both the index and the number must match. A channel that matches only one of
                // them is skipped.
                if (localChannel.channelIndex != fileInfo.channelType
                    || localChannel.channelNumber != fileInfo.channelNo)
                {
                    continue;
                }
                return true;
            }
            // 只检查第一个匹配的设备
            return false;
        }

        return false;
    }

    /**
     * 查找EZVIZ通道 <查找EZVIZ通道>
     *
     * @param fileInfo 通道信息
     * @param arlEzviz EZVIZ设备信息集合
     * @return 在EZVIZ设备中查找到通道，返回true，否则返回false
     */
    public static boolean hasEzvizChannel(MemoryChannel fileInfo,
        ArrayList<EZVIZDevice> arlEzviz)
    {
        boolean bRet = false;
        if (arlEzviz == null || arlEzviz.isEmpty())
        {
            return bRet;
        }

        for (EZVIZDevice ezvizInfo : arlEzviz)
        {
            // The serial is matched against fileInfo.serial. The first device with that serial
            // ends the search whether or not a channel matches.
            if (ezvizInfo.getSerialNumber().equals(fileInfo.serial))
            {
                // When the channel count is zero or less, the channels are not checked and the
                // result is false.
                if (ezvizInfo.getChannelCount() > 0)
                {
                    for (EZVIZChannel ezvizChannel : ezvizInfo.getChannels())
                    {
                        // Only channelNumber is compared against channelNo. Any channel index is
                        // accepted.
                        if (ezvizChannel.channelNumber != fileInfo.channelNo)
                        {
                            continue;
                        }

                        bRet = true;
                        break;
                    }
                }
                break;
            }
        }
        return bRet;
    }

}
