/*
 * Butter Knife binding that finds the required splash container in the given view tree, stores it
 * in the activity's field, and nulls that field again on unbind.
 */
package com.talralix.vfrj.eut;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashAdActivity_ViewBinding implements Unbinder {
    public SplashAdActivity target;

    @UiThread
    public SplashAdActivity_ViewBinding(SplashAdActivity target, View source) {
        this.target = target;

        target.container = Utils.findRequiredViewAsType(source, R.id.splashContainer, "field 'container'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashAdActivity target = this.target;
        // Unbind works once: the target is cleared before the field, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
    }
}
