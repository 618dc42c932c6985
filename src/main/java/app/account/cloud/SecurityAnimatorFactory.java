package app.account.cloud;

import android.animation.Animator;
import android.view.View;

import com.raldator.login.BfyAccountSecurityActivity;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.LayerManager;

/**
 * Supplies enter and exit animators from AnimHelper; the activity given to the constructor is not kept.
 */
public class SecurityAnimatorFactory implements LayerManager.IAnim {

    public SecurityAnimatorFactory(BfyAccountSecurityActivity bfyAccountSecurityActivity) {
    }

    @Override
    public Animator inAnim(View targetView) {

        return AnimHelper.createZoomAlphaInAnim(targetView);
    }

    @Override
    public Animator outAnim(View targetView) {
        return AnimHelper.createZoomAlphaOutAnim(targetView);
    }
}
