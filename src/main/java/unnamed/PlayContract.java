package unnamed;

/**
 * Play callbacks; PlayPresenter reports status 1 right after realplay is requested.
 */
public interface PlayContract {
    interface PlayView extends BaseContract.BaseView {

        /**
         * Reports the play status.
         */
        void onPlayStatus(int playStatus);
    }
}
