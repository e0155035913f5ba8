/*
 * Posted by PtzController.onResult to turn auto mode on, selecting the auto button and setting
 * isAutoOn.
 */
package unnamed;

final class EnablePtzRunnable implements Runnable {
    final PtzController controller;

    EnablePtzRunnable(PtzController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.setAutoSelected(true);
        this.controller.isAutoOn = true;
    }
}
