// Stand-in for the maker's copy of Smack 3: the served Smack 3.2.1 connection settings under the copy's name.
package com.videogo.smack;

public class ConnectionConfiguration extends org.jivesoftware.smack.ConnectionConfiguration {

    public ConnectionConfiguration(String host, int port) {
        super(host, port);
    }
}
