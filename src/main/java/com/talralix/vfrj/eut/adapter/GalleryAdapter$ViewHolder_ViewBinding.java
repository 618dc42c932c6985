/*
 * Butter Knife binding for a gallery cell holder. It assigns the thumbnail, selection icon, root
 * layout, selection count and background overlay from the cell view, and unbind nulls all five.
 */
package com.talralix.vfrj.eut.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talralix.vfrj.eut.R;

public class GalleryAdapter$ViewHolder_ViewBinding implements Unbinder {
    public GalleryAdapter.ViewHolder target;

    @UiThread
    public GalleryAdapter$ViewHolder_ViewBinding(GalleryAdapter.ViewHolder target, View source) {
        this.target = target;

        // The typed lookups fail if a view is missing or of another class.
        target.ivGallery = Utils.findRequiredViewAsType(source, R.id.ivGallery, "field 'ivGallery'", ImageView.class);
        target.ivSelect = Utils.findRequiredViewAsType(source, R.id.ivSelect, "field 'ivSelect'", ImageView.class);
        target.clRootView = Utils.findRequiredViewAsType(source, R.id.clRootView, "field 'clRootView'", ConstraintLayout.class);
        target.tvSelectCount = Utils.findRequiredViewAsType(source, R.id.tvSelectCount, "field 'tvSelectCount'", TextView.class);
        // viewBg is a plain View, so the untyped required lookup is used; a missing id still fails
        // at bind time.
        target.viewBg = Utils.findRequiredView(source, R.id.viewBg, "field 'viewBg'");
    }

    @Override
    @CallSuper
    public void unbind() {
        GalleryAdapter.ViewHolder target = this.target;
        // Unbind clears the target first, so only one call succeeds and any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivGallery = null;
        target.ivSelect = null;
        target.clRootView = null;
        target.tvSelectCount = null;
        target.viewBg = null;
    }
}
