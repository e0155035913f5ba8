// Stand-in for the maker's copy of Smack 3: the served Smack 3.2.1 connection listener under the copy's name.
package com.videogo.smack;

public interface ConnectionListener extends org.jivesoftware.smack.ConnectionListener {
}
