package com.huawei.hmf.tasks;

/** Stand-in for Huawei's task success listener (not served). */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
