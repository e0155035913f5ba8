/*
 * Deletes one account device by serial number on a worker thread, then posts back through the
 * controller's handler to dismiss the loading dialog and either remove the row or show an error
 * toast.
 */
package unnamed;

import android.app.Dialog;

import com.elvoro.iVMS.business.ezviz.EZVIZAccountDeviceBusiness;
import com.elvoro.iVMS.entity.EZVIZDevice;
import com.elvoro.iVMS.ui.control.util.WidgetHelper;

final class DeleteDeviceTask implements Runnable {
    final EzvizDeviceListController controller;
    final int position;
    final Dialog dialog;
    /**
     * Set on the worker thread before the post and read inside the posted runnable; stays 0 when
     * removal succeeds.
     */
    int errorCode;

    DeleteDeviceTask(EzvizDeviceListController controller, int position, Dialog dialog) {
        this.controller = controller;
        this.position = position;
        this.dialog = dialog;
        this.errorCode = 0;
    }

    @Override
    public final void run() {
        EZVIZDevice device = controller.adapter.getDevice(position);
        // A true result from deleteDevice is treated as a successful removal.
        final boolean removed = EZVIZAccountDeviceBusiness.getInstance().deleteDevice(device.getSerialNumber());
        if (!removed) {
            this.errorCode = AppErrorManager.getInstance().getLastError();
        }
        // The handler belongs to the controller's thread, so the dialog and list changes run there
        // rather than on this worker.
        controller.handler.post(new Runnable() {
            @Override
            public final void run() {
                dialog.dismiss();
                if (removed) {
                    // This is the same list the adapter reads, so notifying afterwards makes the
                    // ListView redraw without the removed row.
                    controller.devices.remove(position);
                    controller.adapter.notifyDataSetChanged();
                } else {
                    WidgetHelper.showToastByCode(controller.context, errorCode);
                }
            }
        });
    }
}
