/*
 * Receives the outcome of a cloud recording search: status updates, loaded file groups together
 * with a count and the raw file list, empty results and failures.
 */
package unnamed;

import com.hikvision.hikconnect.remoteplayback.list.bean.CloudFileEx;
import com.videogo.restful.bean.resp.CloudFile;

import java.util.List;

public interface CloudFileLoadCallback {
    void onLoadFailed();

    void onStatusUpdate(int direction, int part, int status, String msg);

    void onFilesLoaded(List<CloudFileEx> files);

    void onFilesReady(List<CloudFileEx> files, int fileCount, List<CloudFile> cloudFiles);

    void onNoFiles();

    void onPlaybackSearchEmpty();

    void onSearchEmpty();

    void onPlaybackSearchFailed();

    void onSearchFailed();
}
