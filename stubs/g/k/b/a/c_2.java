package g.k.b.a;

/** Stand-in for Huawei's task failure listener (com.huawei.hmf.tasks.OnFailureListener, not served). */
public interface c_2 {
    void onFailure(Exception e);
}
