/*
 * Gives the channel search classes two clamp helpers that change a window Calendar in place,
 * pulling it forward to a lower bound or back to an upper bound. Subclasses call them on the first
 * and last found segment so stored times stay inside the searched range.
 */
package com.elvoro.iVMS.business.channel;

import java.util.Calendar;

/**
 * 镜头的录像
 * 
 */
public class BaseChannelBusiness
{
    /**
     * 若window时间早于输入的时间，则使用输入的时间
     * 
     * @param window
     *  录像时间
     * @param timeParam
     *  时间参数
     */
    protected static void setIfBefore(Calendar window, Calendar timeParam)
    {
        if (window.before(timeParam))
        {
            // Only the instant is copied, so window keeps its own time zone; for example, window
            // 07:50 with bound 08:00 becomes 08:00, and equal times leave window unchanged.
            window.setTimeInMillis(timeParam.getTimeInMillis());
        }
    }

    /**
     * 若window时间晚于输入的时间，则使用输入的时间
     */
    protected static void setIfAfter(Calendar window, Calendar timeParam)
    {
        if (window.after(timeParam))
        {
            // For example, window 18:20 with bound 18:00 becomes 18:00.
            window.setTimeInMillis(timeParam.getTimeInMillis());
        }
    }
}
