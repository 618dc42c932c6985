package com.huawei.agconnect.auth;

/** Stand-in for AGConnect Auth's sign-in answer (not served); the app reads nothing from it. */
public final class SignInResult {
    SignInResult() {
    }
}
