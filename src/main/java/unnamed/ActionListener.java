package unnamed;

/**
 * Listener of a confirm dialog. The dialog calls onConfirm; a listener may instead put what
 * confirming does into onAction.
 */
public interface ActionListener {
    default void onConfirm() {
        onAction();
    }

    default void onAction() {
    }
}
