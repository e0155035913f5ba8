/*
 * Posted by PtzController.onResult to turn auto mode off, deselecting the auto button and clearing
 * isAutoOn.
 */
package unnamed;

final class DisablePtzRunnable implements Runnable {
    final PtzController controller;

    DisablePtzRunnable(PtzController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.setAutoSelected(false);
        this.controller.isAutoOn = false;
    }
}
