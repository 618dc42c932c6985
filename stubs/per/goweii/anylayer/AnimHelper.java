package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/** Stand-in for the AnyLayer library's animator helper (not served): in/out animator pairs for a layer's content. */
public class AnimHelper {

    private static final long DURATION = 250;

    /** Zooms and fades the view in. */
    public static Animator createZoomAlphaInAnim(View target) {
        return zoomAlpha(target, 0.9f, 1f, 0f, 1f);
    }

    /** Zooms and fades the view out. */
    public static Animator createZoomAlphaOutAnim(View target) {
        return zoomAlpha(target, 1f, 0.9f, 1f, 0f);
    }

    /** Slides the view up from below its own bottom edge. */
    public static Animator createBottomInAnim(View target) {
        return ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, target.getHeight(), 0f).setDuration(DURATION);
    }

    /** Slides the view down out of sight. */
    public static Animator createBottomOutAnim(View target) {
        return ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 0f, target.getHeight()).setDuration(DURATION);
    }

    private static Animator zoomAlpha(View target, float fromScale, float toScale, float fromAlpha, float toAlpha) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(target, View.SCALE_X, fromScale, toScale),
                ObjectAnimator.ofFloat(target, View.SCALE_Y, fromScale, toScale),
                ObjectAnimator.ofFloat(target, View.ALPHA, fromAlpha, toAlpha));
        set.setDuration(DURATION);
        return set;
    }
}
