/*
 * Declares the stream-configuration operations for local channels. They cover creating a channel's
 * stream configuration, loading its abilities, reading and writing compression parameters, and
 * choosing the stream type. They also give the default and fluent stream type numbers for a
 * channel.
 */
package unnamed;

import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;

public interface LocalStreamManager {
    void initStreamConfig(LocalDevice localDevice, LocalChannel localChannel);

    boolean applyStreamParams(LocalChannel localChannel);

    void disableSubStream(LocalChannel localChannel);

    boolean fetchStreamParams(LocalChannel localChannel);

    int getDefaultStreamType(BaseChannel baseChannel);

    int getFluentStreamType(BaseChannel baseChannel);

    boolean loadStreamAbility(LocalDevice localDevice, LocalChannel localChannel);

    boolean setStreamType(BaseChannel baseChannel, int i);

    boolean setStreamTypeQuietly(BaseChannel baseChannel, int i);
}
