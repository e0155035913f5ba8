// Stand-in for the maker's copy of Smack 3: the served Smack 3.2.1 packet listener under the copy's name.
package com.videogo.smack;

public interface PacketListener extends org.jivesoftware.smack.PacketListener {
}
