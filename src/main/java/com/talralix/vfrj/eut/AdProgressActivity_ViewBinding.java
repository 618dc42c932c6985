/*
 * Butter Knife binding for AdProgressActivity that fills its title, splash container and skip view
 * fields from the given root view, failing if any id is missing or has another class. Nothing here
 * sets listeners, so unbind only clears the target and those three fields. The target is nulled
 * first, so a second unbind throws.
 */
package com.talralix.vfrj.eut;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AdProgressActivity_ViewBinding implements Unbinder {
    public AdProgressActivity target;

    @UiThread
    public AdProgressActivity_ViewBinding(AdProgressActivity target, View source) {
        this.target = target;

        target.tvPageTitle = Utils.findRequiredViewAsType(source, R.id.tvPageTitle, "field 'tvPageTitle'", TextView.class);
        target.splashContainer = Utils.findRequiredViewAsType(source, R.id.splashContainer, "field 'splashContainer'", FrameLayout.class);
        target.skipView = Utils.findRequiredViewAsType(source, R.id.skipView, "field 'skipView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdProgressActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPageTitle = null;
        target.splashContainer = null;
        target.skipView = null;
    }
}
