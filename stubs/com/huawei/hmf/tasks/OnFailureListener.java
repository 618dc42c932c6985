package com.huawei.hmf.tasks;

/** Stand-in for Huawei's task failure listener (not served). */
public interface OnFailureListener {
    void onFailure(Exception e);
}
