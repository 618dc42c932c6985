/*
 * Binds GalleryFragment's rvContent field to the RecyclerView with that id, and binding fails if
 * the layout lacks it. unbind nulls the field, and a second unbind throws because target is
 * cleared on the first.
 */
package com.talralix.vfrj.eut.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talralix.vfrj.eut.R;

public class GalleryFragment_ViewBinding implements Unbinder {
    public GalleryFragment target;

    @UiThread
    public GalleryFragment_ViewBinding(final GalleryFragment target, View root) {
        this.target = target;

        target.rvContent = Utils.findRequiredViewAsType(root, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GalleryFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rvContent = null;
    }
}
