/*
 * Confirms a region switch: it closes the dialog, then starts the owner popup's RegionSwitchTask
 * with the service type and region id captured when the listener was built.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.AsyncTask;

public final class ConfirmSwitchListener implements DialogInterface.OnClickListener {
    final CountryPickerPopup owner;
    final int serviceType;
    final int regionId;

    public ConfirmSwitchListener(CountryPickerPopup owner, int serviceType, int regionId) {
        this.owner = owner;
        this.serviceType = serviceType;
        this.regionId = regionId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // RegionSwitchTask is an inner class of CountryPickerPopup, so it needs owner to be
        // created. The thread-pool executor lets it run alongside other AsyncTasks instead of
        // waiting on the default serial executor.
        this.owner.new RegionSwitchTask(serviceType, regionId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
