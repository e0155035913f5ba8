/*
 * Handles the confirm button of the delete prompt by showing a non-cancelable loading dialog, then
 * starting a DeleteDeviceTask on a new thread that dismisses that dialog when the deletion
 * finishes.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final EzvizDeviceListController controller;
    private final int position;

    DeleteConfirmListener(EzvizDeviceListController controller, int position) {
        this.controller = controller;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Dialog loadingDialog = new LoadingDialog(controller.context);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        new Thread(new DeleteDeviceTask(controller, position, loadingDialog)).start();
    }
}
