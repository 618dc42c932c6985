/*
 * Connects a PhotoEditorAdapter.ViewHolder to its item view. The constructor finds the required
 * photo view by id and stores it in the holder. unbind nulls that field and the binding's own
 * reference.
 */
package com.talralix.vfrj.eut.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.talralix.vfrj.eut.R;

public class PhotoEditorAdapter$ViewHolder_ViewBinding implements Unbinder {
  public PhotoEditorAdapter.ViewHolder target;

  @UiThread
  public PhotoEditorAdapter$ViewHolder_ViewBinding(PhotoEditorAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.photoView = Utils.findRequiredViewAsType(source, R.id.photoView, "field 'photoView'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoEditorAdapter.ViewHolder target = this.target;
    // Unbinding works only once: target is already null on a second call, so that call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;
  }
}
