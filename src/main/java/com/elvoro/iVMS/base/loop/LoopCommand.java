/*
 * Describes one command for a loop: which action (capture, PTZ, cloud message update or channel
 * switch), whether it starts or stops, when it was submitted, and the receiver to notify. The
 * constructor sets the type, flag and receiver but leaves timestamp at 0 until a caller assigns
 * it.
 */
package com.elvoro.iVMS.base.loop;

public final class LoopCommand
{
    public enum CmdType
    {
        /**
         * 抓图
         */
        CAPTURE,

        /**
         * 云台
         */
        PTZ,

        /**
         * 更新云消息状态
         */
        UPDATE_CLOUD_MSG,

        /**
         * 操作开关
         */
        CHANNEL_ENABLE_CHANGE;
    }

    /**
     * 启动 或 关闭
     * <ul>
     * <li>true: 启动</li>
     * <li>false：关闭</li>
     * </ul>
     */
    public boolean enabled = false;

    /**
     * 操作的类型
     */
    public CmdType cmdType = CmdType.CAPTURE;

    /**
     * 命令提交的时间
     */
    public long timestamp = 0;

    /**
     * 事件响应器
     */
    public BaseLoopReceiver receiver;

    public LoopCommand(CmdType cmdType, boolean enabled, BaseLoopReceiver receiver)
    {
        this.cmdType = cmdType;
        this.enabled = enabled;
        this.receiver = receiver;
    }
}
