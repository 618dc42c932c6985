package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Stand-in for Huawei's task executors (not served). */
public final class TaskExecutors {
    private TaskExecutors() {
    }

    /** Runs each command on the main looper. */
    public static Executor uiThread() {
        Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }
}
