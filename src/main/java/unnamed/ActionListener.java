package unnamed;

/**
 * Listener of a confirm dialog: the dialog calls onConfirm.
 */
public interface ActionListener {
    void onConfirm();
}
