package g.k.b.a;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Stand-in for Huawei's task executors (com.huawei.hmf.tasks.TaskExecutors, not served). */
public final class g_2 {
    private g_2() {
    }

    /** uiThread(): runs each command on the main looper. */
    public static Executor c() {
        Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }
}
