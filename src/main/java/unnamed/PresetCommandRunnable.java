package unnamed;

/**
 * Runs on the thread started by onClick. On failure it reports the last error through
 * showPtzError, which posts to the main thread.
 */
final class PresetCommandRunnable implements Runnable {
    final PtzController controller;
    final int command;
    final int presetNumber;

    PresetCommandRunnable(PtzController controller, int command, int presetNumber) {
        this.controller = controller;
        this.command = command;
        this.presetNumber = presetNumber;
    }

    @Override
    public final void run() {
        if (!PlayerManager.getInstance().ptzPreset(this.controller.window.container.getSurfaceView(), this.command, this.presetNumber)) {
            this.controller.showPtzError(AppErrorManager.getInstance().getLastError());
        }

    }
}
