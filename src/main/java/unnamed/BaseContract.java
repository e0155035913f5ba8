package unnamed;

/**
 * What every screen of the presenter layer offers its presenter.
 */
public interface BaseContract {

    interface BaseView {
        void showLoading();

        void hideLoading();

        void showToast(String text);

        void closeActivity();

        /** The same waiting dialog as showLoading. */
        default void showWaitingDialog() {
            showLoading();
        }

        default void dismissWaitingDialog() {
            hideLoading();
        }
    }
}
