/*
 * Butter Knife binding that fills an album row holder's cover image and name views from its item
 * view, and nulls both on unbind.
 */
package com.talralix.vfrj.eut.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talralix.vfrj.eut.R;

public class AlbumSpinnerAdapter$ViewHolder_ViewBinding implements Unbinder {
    public AlbumSpinnerAdapter.ViewHolder target;

    @UiThread
    public AlbumSpinnerAdapter$ViewHolder_ViewBinding(AlbumSpinnerAdapter.ViewHolder target, View source) {
        this.target = target;

        // Both views must exist in the row layout with the stated types, or binding fails.
        target.ivAlbum = Utils.findRequiredViewAsType(source, R.id.ivAlbum, "field 'ivAlbum'", ImageView.class);
        target.tvAlbumName = Utils.findRequiredViewAsType(source, R.id.tvAlbumName, "field 'tvAlbumName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlbumSpinnerAdapter.ViewHolder target = this.target;
        // A second unbind throws because the first has already dropped the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAlbum = null;
        target.tvAlbumName = null;
    }
}
