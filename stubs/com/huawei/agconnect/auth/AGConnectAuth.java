package com.huawei.agconnect.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hmf.tasks.Task;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for AGConnect Auth (not served). A verify code is "sent" to any phone number of a
 * plausible form, and any six-digit code signs that number in; the uid is a hash of the number.
 * The signed-in number is kept in the preference file "agconnect_auth" once the context is known
 * (so a sign-in lasts across restarts, as on a device), in memory before that.
 */
public final class AGConnectAuth {
    private static final AGConnectAuth INSTANCE = new AGConnectAuth();
    private static final String PREFS = "agconnect_auth";
    private static final String KEY_PHONE = "phone";
    /** The service's code for a wrong verify code. */
    private static final int WRONG_VERIFY_CODE = 203818129;
    /** This stand-in's code for a phone number that is not of a valid form. */
    private static final int INVALID_PHONE = 203818130;

    private String phone;

    private AGConnectAuth() {
    }

    public static AGConnectAuth getInstance() {
        return INSTANCE;
    }

    public Task<VerifyCodeResult> requestVerifyCode(String countryCode, String phone, VerifyCodeSettings settings) {
        if (!isValidPhone(countryCode, phone)) {
            return Task.forException(new AGCAuthException("invalid phone number", INVALID_PHONE));
        }
        // No message is sent and the task is already complete, whereas the real service texts a
        // verify code to the number.
        return Task.forResult(new VerifyCodeResult());
    }

    public Task<SignInResult> signIn(AGConnectAuthCredential credential) {
        if (!isValidPhone(credential.countryCode, credential.phone)) {
            return Task.forException(new AGCAuthException("invalid phone number", INVALID_PHONE));
        }
        // Any six digits pass here, while the real service accepts only the code it sent to that
        // number.
        if (credential.verifyCode == null || !credential.verifyCode.matches("\\d{6}")) {
            return Task.forException(new AGCAuthException("verify code error", WRONG_VERIFY_CODE));
        }
        setSignedInPhone("+" + credential.countryCode + " " + credential.phone);
        return Task.forResult(new SignInResult());
    }

    public AGConnectUser getCurrentUser() {
        String signedIn = getSignedInPhone();
        return signedIn == null ? null : new AGConnectUser(uidOf(signedIn));
    }

    public void signOut() {
        setSignedInPhone(null);
    }

    private static boolean isValidPhone(String countryCode, String phone) {
        if (phone == null) {
            return false;
        }
        return "86".equals(countryCode) ? phone.matches("1\\d{10}") : phone.matches("\\d{4,15}");
    }

    private String getSignedInPhone() {
        SharedPreferences prefs = prefs();
        return prefs == null ? phone : prefs.getString(KEY_PHONE, null);
    }

    private void setSignedInPhone(String signedIn) {
        phone = signedIn;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_PHONE, signedIn).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = AGConnectInstance.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String uidOf(String phone) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(phone.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest)).substring(0, 32);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
