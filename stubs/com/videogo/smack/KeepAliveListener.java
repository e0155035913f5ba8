// Stand-in for the maker's copy of Smack 3: told how a keep-alive sent through XMPPConnection.sendKeepAlive went.
package com.videogo.smack;

public interface KeepAliveListener {

    void onSuccess();

    void onClose();

    void onError();
}
