// Stand-in for the maker's copy of universal-image-loader: why a load failed, with the extra decrypt-code failure.
package com.videogo.universalimageloader.core.assist;

public class FailReason {

    public enum FailType {
        IO_ERROR,
        DECODING_ERROR,
        NETWORK_DENIED,
        OUT_OF_MEMORY,
        DECRYPT_CODE_ERROR,
        UNKNOWN
    }

    private final FailType type;

    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "FailReason{type=" + type + ", cause=" + cause + "}";
    }
}
