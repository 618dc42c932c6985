package com.youdao.sdk.app;

import java.util.Base64;

/** Stand-in for the Youdao SDK's encoding helper (not served): Base64 of bytes, without line breaks. */
public class EncryptHelper {

    public static String getBase64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
