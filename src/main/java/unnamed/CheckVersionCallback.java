/*
 * Receives a version check's result code, the remote version and an MD5-match flag.
 */
package unnamed;

import com.videogo.restful.bean.resp.RemoteVersion;

public interface CheckVersionCallback {
	public abstract void onVersionChecked(int i, RemoteVersion remoteversion, boolean flag);
}
