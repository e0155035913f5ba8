/*
 * Worker that drains CameraListHelper's queue of multi-camera device serials from the head,
 * fetching each device's cameras and posting MultiCameraDoneEvent for each serial. It stops when
 * the queue is empty or when the helper drops its executeThread reference. It then posts
 * CameraDoneEvent if the helper reports everything done.
 */
package unnamed;

import com.videogo.device.DeviceInfoEx;
import com.videogo.eventbus.CameraDoneEvent;
import com.videogo.eventbus.MultiCameraDoneEvent;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

import de.greenrobot.event.EventBus;

final class MultiCameraInfoThread extends Thread {

    final CameraListHelper helper;

    MultiCameraInfoThread(CameraListHelper cameraListHelper) {
        super();
        this.helper = cameraListHelper;
    }

    @Override
    public final void run() {
        while (helper.executeThread != null) {
            DeviceInfoEx deviceInfoEx = null;
            String selectDeviceId = null;
            // The fetch runs while holding the queue's monitor, so submitDevices and
            // clearCacheData block until the current device finishes.
            synchronized (helper.executeDeviceIds) {
                if (helper.executeDeviceIds.size() == 0) {
                    break;
                }

                selectDeviceId = helper.executeDeviceIds.get(0);
                deviceInfoEx = DeviceManager2.getInstance().getDeviceBySerial(selectDeviceId);
                // A serial whose device is no longer known is dropped without an event.
                if (deviceInfoEx == null) {
                    helper.executeDeviceIds.remove(0);
                    continue;
                }

                try {
                    CameraListController.getDeviceCameras(deviceInfoEx);
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                }
                // The head is removed even when the fetch fails, so one failing device cannot
                // stall the queue.
                helper.executeDeviceIds.remove(0);
                EventBus.getDefault().post(new MultiCameraDoneEvent(selectDeviceId));
                LogUtil.debugLog("CameraListHelper", "updateCameraAndDeviceList getMultiCameraInfoList:" + selectDeviceId);
            }
        }

        if (helper.isAllDone()) {
            EventBus.getDefault().post(new CameraDoneEvent((byte) 0));
        }
        // Cleared so that submitDevices can start a new worker for later additions.
        helper.executeThread = null;
    }
}
