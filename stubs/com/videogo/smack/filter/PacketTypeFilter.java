// Stand-in for the maker's copy of Smack 3: the served Smack 3.2.1 packet type filter under the copy's name.
package com.videogo.smack.filter;

public class PacketTypeFilter extends org.jivesoftware.smack.filter.PacketTypeFilter {

    public PacketTypeFilter(Class<?> packetType) {
        super(packetType);
    }
}
