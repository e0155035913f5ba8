// Stand-in for the maker's copy of Smack 3: the served Smack 3.2.1 XMPPException as XMPPConnection throws it.
package com.videogo.smack;

public class XMPPException extends org.jivesoftware.smack.XMPPException {

    XMPPException(org.jivesoftware.smack.XMPPException e) {
        super(e.getMessage(), e.getXMPPError(), e);
    }
}
