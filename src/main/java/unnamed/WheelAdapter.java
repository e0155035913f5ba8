package unnamed;

/**
 * 滚轮数据适配器
 */
public interface WheelAdapter {

    /**
     * 获取数量
     */
    int getItemCount();

    /**
     * 获取指定索引项的文本内容
     */
    String getItem(int index);

    /**
     * 获取项的最大长度
     */
    int getMaxLength();
}
