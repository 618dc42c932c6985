/*
 * Binds the single tag-name TextView of a tag row holder to its layout id and clears it on unbind,
 * which can run only once.
 */
package com.talralix.vfrj.eut.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talralix.vfrj.eut.R;

public class TagAdapter$ViewHolder_ViewBinding implements Unbinder {
  public TagAdapter.ViewHolder target;

  @UiThread
  public TagAdapter$ViewHolder_ViewBinding(TagAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException if the row layout has no TextView with this id.
    target.tvTagName = Utils.findRequiredViewAsType(source, R.id.tvTagName, "field 'tvTagName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagAdapter.ViewHolder target = this.target;
    // A second unbind finds the reference already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTagName = null;
  }
}
