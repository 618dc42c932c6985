package com.huawei.agconnect.auth;

/** Stand-in for AGConnect Auth's sign-in credential (not served): a phone number and its verify code. */
public class AGConnectAuthCredential {
    final String countryCode;
    final String phone;
    final String verifyCode;

    AGConnectAuthCredential(String countryCode, String phone, String verifyCode) {
        this.countryCode = countryCode;
        this.phone = phone;
        this.verifyCode = verifyCode;
    }
}
