/*
 * Runs one chained page load of CameraListHelper on a pool thread, after posting
 * UpdateDeviceListEvent. If the request fails, it returns the helper to idle and posts the done
 * events, because no caller is present to receive the exception.
 */
package unnamed;

import com.videogo.eventbus.UpdateDeviceListEvent;
import com.videogo.restful.exception.VideoGoNetSDKException;

import de.greenrobot.event.EventBus;

final class DeviceListUpdateTask implements Runnable {

    final CameraListHelper helper;

    DeviceListUpdateTask(CameraListHelper cameraListHelper) {
        helper = cameraListHelper;
    }

    @Override
    public final void run() {
        try {
            EventBus.getDefault().post(new UpdateDeviceListEvent());
            helper.loadMyCameraList(false);
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            helper.setPageStatus(0);
            helper.notifyDone();
        }
    }
}
