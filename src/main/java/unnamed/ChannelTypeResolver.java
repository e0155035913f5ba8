/*
 * Maps a local device and one of its channels to an integer type.
 */
package unnamed;

import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;

/**
 * 确定通道类型
 */
public interface ChannelTypeResolver {
    int resolveType(LocalDevice dev, LocalChannel channel);
}
