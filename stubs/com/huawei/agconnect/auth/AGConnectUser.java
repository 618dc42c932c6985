package com.huawei.agconnect.auth;

/** Stand-in for AGConnect Auth's signed-in user (not served): its uid. */
public final class AGConnectUser {
    private final String uid;

    AGConnectUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
