/*
 * Binds CallUsActivity's views: the constructor looks up iv_screen and ivPageBack in the root view
 * and routes ivPageBack's click to target.onClick through a debouncing listener, while unbind
 * clears the field and the listener, so it may run only once.
 */
package com.talralix.vfrj.eut;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CallUsActivity_ViewBinding implements Unbinder {

    public CallUsActivity target;
    public View pageBackView;

    @UiThread
    public CallUsActivity_ViewBinding(CallUsActivity target, View view) {
        this.target = target;
        target.iv_screen = Utils.findRequiredViewAsType(view, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
        pageBackView = Utils.findRequiredView(view, R.id.ivPageBack, "method 'onClick'");
        pageBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CallUsActivity target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_screen = null;
        pageBackView.setOnClickListener(null);
        pageBackView = null;
    }
}
