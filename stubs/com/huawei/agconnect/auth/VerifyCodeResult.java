package com.huawei.agconnect.auth;

/** Stand-in for AGConnect Auth's answer to a verify code request (not served); the app reads nothing from it. */
public final class VerifyCodeResult {
    VerifyCodeResult() {
    }
}
