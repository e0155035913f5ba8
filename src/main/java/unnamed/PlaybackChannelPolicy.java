/*
 * Per-channel playback checks on a local device: loading the convert ability, testing whether a
 * channel is supported, and applying a compressed-quality setting.
 */
package unnamed;

import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackShowChannelCompress;

/**
 * 回放相关策略抽象
 */
public interface PlaybackChannelPolicy {

    boolean loadConvertAbility(LocalDevice device, LocalChannel channel);

    boolean isChannelSupported(LocalDevice device, LocalChannel channel);

    boolean applyCompressQuality(LocalChannel channel, PlaybackShowChannelCompress showCompress);
}
