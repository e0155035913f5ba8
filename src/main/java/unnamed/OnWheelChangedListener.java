package unnamed;

import com.elvoro.iVMS.ui.component.wheel.WheelView;

/**
 * 滚轮选择变化事件监听器
 */
public interface OnWheelChangedListener {

    /**
     * @param adapter      传递事件来源
     * @param oldIndex 变化之前的选择项
     * @param index    变化之后的选择项
     */
    void onChanged(WheelView adapter, int oldIndex, int index);
}
