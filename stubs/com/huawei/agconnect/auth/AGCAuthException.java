package com.huawei.agconnect.auth;

/** Stand-in for AGConnect Auth's error (not served): a message and the service's error code. */
public class AGCAuthException extends Exception {
    private final int code;

    public AGCAuthException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
