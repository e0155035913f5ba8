/*
 * Eagerly created singleton holding the CloudApi that CheckVersionTask posts through, plus the
 * last remote version.
 */
package unnamed;

import com.videogo.restful.bean.resp.RemoteVersion;

public final class VersionManager {
	// only one instance in the process
	private static VersionManager instance = new VersionManager();
	CloudApi apiClient;
	public RemoteVersion remoteVersion;

	private VersionManager() {
		remoteVersion = null;
		apiClient = null;
		apiClient = CloudApi.getInstance();
	}

	public static VersionManager getInstance() {
		return instance;
	}

	/**
	 * Null is ignored, so the previous remote version is kept.
	 */
	public final void setRemoteVersion(RemoteVersion remoteversion) {
		if (remoteversion != null) {
			remoteVersion = remoteversion;
		}
	}
}
