package unnamed;

/**
 *
 * 实时监控事件监听器
 */
public interface LiveViewListener {

    /**
     * @param screenIndex 窗口索引
     */
    void onRecordChanged(int screenIndex);

    /**
     * @param screenIndex 窗口索引
     */
    void onPtzChanged(int screenIndex);

    /**
     * @param screenIndex 窗口索引
     */
    void onStreamChanged(int screenIndex, int playMode);

    /**
     * @param screenIndex 窗口索引
     */
    void onScreenSelected(int screenIndex);

    void onStartPlay();

    /**
     * Called after a successful start, with the window's screen index.
     */
    void onStartScreen(int screenIndex);

    void onStopScreen(int screenIndex);

    void onRecordFailed();

    void onCameraNotExist(int screenIndex);

}
