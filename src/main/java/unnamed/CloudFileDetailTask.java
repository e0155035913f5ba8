/*
 * For each grouped entry of up to three cloud files, requests details for the files that have an
 * id but no download path, and puts the returned files into the slots they replace. It runs on the
 * background thread of the async task. The entries in the caller's list are changed in place and
 * the result is always null. Each entry that needs details costs one request carrying its
 * comma-joined ids. A failed request is printed and the loop moves on to the next entry.
 */
package unnamed;

import com.hikvision.hikconnect.remoteplayback.list.bean.CloudFileEx;
import com.videogo.common.HikAsyncTask;
import com.videogo.restful.bean.req.CloudDetailInfo;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.exception.VideoGoNetSDKException;

import java.util.List;

public final class CloudFileDetailTask extends HikAsyncTask {

    public volatile boolean stopped = false;
    private List<CloudFileEx> fileList;

    public CloudFileDetailTask(List<CloudFileEx> fileList) {
        this.fileList = fileList;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return fillFileDetails();
    }

    private Integer fillFileDetails() {
        int total = fileList.size();
        for (int i = 0; i < total; i++) {
            CloudFileEx cloudFileEx = fileList.get(i);

            // Ids are collected in slot order. The first and second ids are followed by a comma
            // and the third is not, so requesting the first and third gives "A,C" and the first
            // alone gives "A,".
            StringBuffer ids = new StringBuffer();
            CloudFile firstFile = cloudFileEx.firstFile;
            CloudFile secondFile = cloudFileEx.secondFile;
            CloudFile thirdFile = cloudFileEx.thirdFile;

            if (isMissingDetail(firstFile)) {
                ids.append(firstFile.getFileId()).append(",");
            }
            if (isMissingDetail(secondFile)) {
                ids.append(secondFile.getFileId()).append(",");
            }
            if (isMissingDetail(thirdFile)) {
                ids.append(thirdFile.getFileId());
            }
            String fileIds = ids.toString();
            // An empty string means every slot already has details or is empty, so no request is
            // made for this entry.
            if (!fileIds.equals("")) {
                CloudDetailInfo cloudDetailInfo = new CloudDetailInfo();
                cloudDetailInfo.setFileIds(fileIds);
                try {
                    List<CloudFile> cloudFiles = CloudApi.getInstance().getCloudFiles(cloudDetailInfo);
                    if (cloudFiles != null && cloudFiles.size() > 0) {
                        // Matching assumes the results come back in request order. Each
                        // replacement takes the position of the slot it replaces, so the file's
                        // index in the overall list stays the same. With three results all slots
                        // were requested, and result 0 goes to the first slot.
                        switch (cloudFiles.size()) {
                            case 3:
                                CloudFile cloudFile1 = cloudFiles.get(2);
                                cloudFile1.setPosition(cloudFileEx.thirdFile.getPosition());
                                cloudFileEx.thirdFile = cloudFile1;

                                CloudFile cloudFile2 = cloudFiles.get(1);
                                cloudFile2.setPosition(cloudFileEx.secondFile.getPosition());
                                cloudFileEx.secondFile = cloudFile2;

                                CloudFile cloudFile3 = cloudFiles.get(0);
                                cloudFile3.setPosition(cloudFileEx.firstFile.getPosition());
                                cloudFileEx.firstFile = cloudFile3;
                                break;
                            case 2:
                                CloudFile cloudFileTmp21 = cloudFiles.get(1);
                                CloudFile cloudFileTmp22 = cloudFiles.get(0);
                                // With two or one results, the slots are chosen by which ids
                                // were requested.
                                if (isMissingDetail(thirdFile) && isMissingDetail(secondFile)) {
                                    // Both the second and third slots were requested, so results 0
                                    // and 1 go to the second and third slots.
                                    cloudFileTmp21.setPosition(cloudFileEx.thirdFile.getPosition());
                                    cloudFileTmp22.setPosition(cloudFileEx.secondFile.getPosition());
                                    cloudFileEx.thirdFile = cloudFileTmp21;
                                    cloudFileEx.secondFile = cloudFileTmp22;
                                } else if (isMissingDetail(thirdFile)) {
                                    // The first and third slots were requested, so results 0 and 1
                                    // go to the first and third slots.
                                    cloudFileTmp21.setPosition(cloudFileEx.thirdFile.getPosition());
                                    cloudFileTmp22.setPosition(cloudFileEx.firstFile.getPosition());
                                    cloudFileEx.thirdFile = cloudFileTmp21;
                                    cloudFileEx.firstFile = cloudFileTmp22;
                                } else {
                                    // The remaining pair is the first and second slots.
                                    cloudFileTmp21.setPosition(cloudFileEx.secondFile.getPosition());
                                    cloudFileTmp22.setPosition(cloudFileEx.firstFile.getPosition());
                                    cloudFileEx.secondFile = cloudFileTmp21;
                                    cloudFileEx.firstFile = cloudFileTmp22;
                                }
                                break;
                            case 1:
                                CloudFile cloudFileTmp = cloudFiles.get(0);
                                // A single result goes to the highest requested slot: the third,
                                // then the second, otherwise the first.
                                if (isMissingDetail(thirdFile)) {
                                    cloudFileTmp.setPosition(cloudFileEx.thirdFile.getPosition());
                                    cloudFileEx.thirdFile = cloudFileTmp;
                                } else {
                                    if (isMissingDetail(secondFile)) {
                                        cloudFileTmp.setPosition(cloudFileEx.secondFile.getPosition());
                                        cloudFileEx.secondFile = cloudFileTmp;
                                    } else {
                                        cloudFileTmp.setPosition(cloudFileEx.firstFile.getPosition());
                                        cloudFileEx.firstFile = cloudFileTmp;
                                    }

                                }
                                break;
                            // Other sizes leave the entry unchanged.
                            default:
                                break;
                        }
                    }
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }

    /**
     * A file needs details when it exists, has an id and has no download path yet, so null slots
     * are skipped.
     */
    private static boolean isMissingDetail(CloudFile file) {
        return (file != null && file.getFileId() != null && file.getDownLoadPath() == null);
    }
}
