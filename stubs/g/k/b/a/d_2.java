package g.k.b.a;

/** Stand-in for Huawei's task success listener (com.huawei.hmf.tasks.OnSuccessListener, not served). */
public interface d_2<T> {
    void onSuccess(T result);
}
