package com.huawei.agconnect.auth;

/** Stand-in for AGConnect Auth's phone provider (not served): makes a phone credential. */
public final class PhoneAuthProvider {
    private PhoneAuthProvider() {
    }

    /** The password is not used: phone accounts here sign in by verify code only. */
    public static AGConnectAuthCredential credentialWithVerifyCode(String countryCode, String phone,
                                                                   String password, String verifyCode) {
        return new AGConnectAuthCredential(countryCode, phone, verifyCode);
    }
}
