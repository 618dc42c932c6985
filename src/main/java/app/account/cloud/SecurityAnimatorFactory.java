package app.account.cloud;

import android.animation.Animator;
import android.view.View;

import com.raldator.login.BfyAccountSecurityActivity;

import o.a.a.c_2;
import o.a.a.f_2;

/**
 * Supplies enter and exit animators from c_2; the activity given to the constructor is not kept.
 */
public class SecurityAnimatorFactory implements f_2.m_2 {

    public SecurityAnimatorFactory(BfyAccountSecurityActivity bfyAccountSecurityActivity) {
    }

    @Override
    public Animator inAnim(View targetView) {

        return c_2.a(targetView);
    }

    @Override
    public Animator outAnim(View targetView) {
        return c_2.b(targetView);
    }
}
