package com.elvoro.iVMS.base.loop;

/**
 * 命令的执行者：CommandInvoker 取出 LoopCommand 后调用 execute()
 */
public abstract class BaseLoopReceiver
{
    /**
     * @return 执行是否成功
     */
    public abstract boolean execute();
}
