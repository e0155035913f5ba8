/*
 * Runnable that, when run, puts the time string it was built with into the given control's
 * mCurrentTimeTv text view.
 */
package com.hikvision.hikconnect.realplay;

final class CurrentTimeUpdater implements Runnable {
    final RealplayerOpControl control;
    final String time;


    CurrentTimeUpdater(RealplayerOpControl control, String time) {
        this.control = control;
        this.time = time;
    }

    @Override
    public final void run() {
        control.mCurrentTimeTv.setText(time);
    }
}
