/*
 * Closes the confirmation dialog when its button is pressed and takes no other action, so the
 * region settings stay as they were.
 */
package unnamed;

import android.content.DialogInterface;

public final class CancelSwitchListener implements DialogInterface.OnClickListener {
    final CountryPickerPopup owner;

    public CancelSwitchListener(CountryPickerPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
