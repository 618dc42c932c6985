/*
 * Binds the photo and remove-button views of a photo preview holder to their layout ids. unbind()
 * releases them and can run only once per binding.
 */
package com.talralix.vfrj.eut.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talralix.vfrj.eut.R;

public class TakePhotoPreviewAdapter$ViewHolder_ViewBinding implements Unbinder {
  public TakePhotoPreviewAdapter.ViewHolder target;

  @UiThread
  public TakePhotoPreviewAdapter$ViewHolder_ViewBinding(TakePhotoPreviewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Both lookups throw IllegalStateException if the id is missing from the row layout or names a
    // view that is not an ImageView.
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.ivPhoto, "field 'ivPhoto'", ImageView.class);
    target.ivRemove = Utils.findRequiredViewAsType(source, R.id.ivRemove, "field 'ivRemove'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakePhotoPreviewAdapter.ViewHolder target = this.target;
    // Throws if this binding was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
    target.ivRemove = null;
  }
}
