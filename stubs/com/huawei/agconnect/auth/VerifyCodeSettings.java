package com.huawei.agconnect.auth;

import java.util.Locale;

/**
 * Stand-in for AGConnect Auth's verify code settings (not served). No message is really sent, so
 * the action, send interval and locale have nothing to act on and are not kept.
 */
public final class VerifyCodeSettings {
    private VerifyCodeSettings() {
    }

    public static final class Builder {
        public Builder action(int action) {
            return this;
        }

        public Builder sendInterval(int seconds) {
            return this;
        }

        public Builder locale(Locale locale) {
            return this;
        }

        public VerifyCodeSettings build() {
            return new VerifyCodeSettings();
        }
    }
}
