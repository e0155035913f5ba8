package com.videogo.common;

import android.os.AsyncTask;

/**
 * The app's background task: an AsyncTask that can also be cancelled without saying whether its
 * thread is interrupted (it is).
 */
public abstract class HikAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public final boolean cancel() {
        return cancel(true);
    }
}
