package unnamed;

/**
 * Callbacks of the number wheels.
 */
public interface PickerCallbacks {

    /**
     * The value of a wheel changed.
     */
    interface PickerChangeListener {
        void onPickerChanged();
    }
}
