package g.k.b.a;

import java.util.concurrent.Executor;

/**
 * Stand-in for Huawei's task (com.huawei.hmf.tasks.Task, not served), under the name the app calls.
 * A task is complete when made: it holds a result or an exception, and each listener added is
 * called at once (or posted to the given executor) when its outcome matches.
 */
public final class e_2<T> {
    private final T result;
    private final Exception exception;

    private e_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> e_2<T> forResult(T result) {
        return new e_2<>(result, null);
    }

    public static <T> e_2<T> forException(Exception exception) {
        return new e_2<>(null, exception);
    }

    /** addOnSuccessListener */
    public e_2<T> e(d_2<T> listener) {
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    /** addOnFailureListener */
    public e_2<T> c(c_2 listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    /** addOnSuccessListener(Executor, listener) */
    public e_2<T> f(Executor executor, d_2<T> listener) {
        if (exception == null) {
            executor.execute(() -> listener.onSuccess(result));
        }
        return this;
    }

    /** addOnFailureListener(Executor, listener) */
    public e_2<T> d(Executor executor, c_2 listener) {
        if (exception != null) {
            executor.execute(() -> listener.onFailure(exception));
        }
        return this;
    }
}
