/*
 * Holds one lazily created instance that keeps the app config, the app manager, the image loader,
 * an empty key list and a thread pool chosen at construction.
 */
package unnamed;

import com.videogo.universalimageloader.core.ImageLoader;
import com.videogo.util.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public final class DevicePicManager {
    private AppConfig userSession;
    private AppManager service;
    private static DevicePicManager instance = null;
    private final ThreadManager.ThreadPool executor;
    private ImageLoader imageLoader;
    private List<String> pendingKeys = null;
    private final boolean enable_gallery_lock = false;

    private DevicePicManager() {
        userSession = AppConfig.getInstance();
        service = AppManager.getInstance();
        // A pool named after this class is used when the app config asks for named pools;
        // otherwise the shared work pool is used.
        this.executor = userSession.useNamedPool() ? ThreadManager.getNamedPool("DevicePicManager") : ThreadManager.getWorkPool();
        imageLoader = ImageLoader.getInstance();
        pendingKeys = new ArrayList<>();
    }

    public static synchronized DevicePicManager getInstance() {
        synchronized (DevicePicManager.class) {
            if (instance == null) {
                instance = new DevicePicManager();
            }
            return instance;
        }
    }

}
