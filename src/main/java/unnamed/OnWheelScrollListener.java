package unnamed;

import com.elvoro.iVMS.ui.component.wheel.WheelView;

/**
 * 滚轮滑动事件监听器
 */
public interface OnWheelScrollListener {

    /**
     * 滑动开始事件
     */
    void onScrollStart();

    /**
     * 滑动结束事件
     */
    void onScrollEnd(WheelView adapter);
}
