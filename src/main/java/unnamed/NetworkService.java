package unnamed;

/**
 * Service of the share and invite requests: the cloud API they are sent through.
 */
public final class NetworkService {
    private static NetworkService instance = null;

    public final CloudApi netSdk;

    private NetworkService() {
        netSdk = CloudApi.getInstance();
    }

    public static synchronized NetworkService getInstance() {
        if (instance == null) {
            instance = new NetworkService();
        }
        return instance;
    }
}
