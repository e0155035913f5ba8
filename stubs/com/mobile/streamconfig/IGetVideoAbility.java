// Stand-in for the stream-config library's ability callback (com.mobile.streamconfig): returns the device's compression ability XML for a channel, or null.
package com.mobile.streamconfig;

public interface IGetVideoAbility {
    String GetVideoAbilityImpl(int channel);
}
