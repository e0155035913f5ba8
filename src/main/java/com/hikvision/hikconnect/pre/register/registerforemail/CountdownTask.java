/*
 * Counts down once per second on a Timer thread and posts each remaining value to the owning
 * screen's handler. When the count is used up it posts a finish message and stops its own timer.
 */
package com.hikvision.hikconnect.pre.register.registerforemail;

import android.os.Message;

import com.videogo.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

final class CountdownTask extends TimerTask
{
    int secondsLeft = 60;
    final RegisterEmailTwoStep step;
    final Timer timer;

    CountdownTask(RegisterEmailTwoStep step, Timer timer)
    {
        this.step = step;
        this.timer = timer;
    }

    @Override
    public final void run()
    {
        this.secondsLeft -= 1;
        LogUtil.debugLog("timer", this.secondsLeft + "");
        Message message = Message.obtain();
        // Starting from 60, ticks post 59 down to 0. The 61st tick reaches -1, sends what 2 and
        // cancels both the task and its timer.
        if (this.secondsLeft != -1)
        {
            message.what = 1;
            message.arg1 = this.secondsLeft;
        }
        else
        {
            message.what = 2;
            cancel();
            this.timer.cancel();
        }
        this.step.handler.sendMessage(message);
    }
}
