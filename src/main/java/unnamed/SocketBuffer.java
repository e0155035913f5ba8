package unnamed;

/**
 * Receive buffer of the panel web sockets; the connect options may set its size.
 */
public final class SocketBuffer {
    /** Size of the receive buffer in bytes. */
    public static int receiveSize = 16384;

    private SocketBuffer() {
    }
}
