/*
 * Wires a SearchAdapter.ViewHolder's nine view fields to the views of one inflated search row, and
 * later clears them. The constructor looks up each view by its resource id under source and casts
 * it to the field's type. unbind detaches the holder and nulls every field so the row's views are
 * no longer held through it. A binding can be unbound only once.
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

public class SearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Bound holder. unbind sets it to null, and that null is how a second unbind call is detected.
   */
  public SearchAdapter.ViewHolder holder;

  @UiThread
  public SearchAdapter$ViewHolder_ViewBinding(SearchAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // Butter Knife's required lookup throws if the id is missing under source, naming the field in
    // its message, so a layout without any one of these nine ids cannot be bound.
    holder.ivAlbum = Utils.findRequiredViewAsType(source, R.id.ivAlbum, "field 'ivAlbum'", ImageView.class);
    holder.ivFileType = Utils.findRequiredViewAsType(source, R.id.ivFileType, "field 'ivFileType'", ImageView.class);
    holder.tvFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'tvFileName'", TextView.class);
    holder.tvFileTime = Utils.findRequiredViewAsType(source, R.id.tvFileTime, "field 'tvFileTime'", TextView.class);
    holder.tvPageCount = Utils.findRequiredViewAsType(source, R.id.tvPageCount, "field 'tvPageCount'", TextView.class);
    holder.tvTagCount = Utils.findRequiredViewAsType(source, R.id.tvTagCount, "field 'tvTagCount'", TextView.class);
    holder.tvDataType = Utils.findRequiredViewAsType(source, R.id.tvDataType, "field 'tvDataType'", TextView.class);
    holder.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    holder.clRootView = Utils.findRequiredViewAsType(source, R.id.clRootView, "field 'clRootView'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields are nulled, so a repeated call fails at the check above instead of
    // running again.
    this.holder = null;

    holder.ivAlbum = null;
    holder.ivFileType = null;
    holder.tvFileName = null;
    holder.tvFileTime = null;
    holder.tvPageCount = null;
    holder.tvTagCount = null;
    holder.tvDataType = null;
    holder.tvContent = null;
    holder.clRootView = null;
  }
}
