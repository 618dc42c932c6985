/*
 * Binds the views of one row holder of the PDF selection list to their layout ids and clears them
 * again on unbind. The constructor looks up each view in the row layout and stores it in the
 * matching holder field. unbind() releases the holder and nulls those same fields, and it can run
 * only once per binding.
 */
package com.talralix.vfrj.eut.adapter;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talralix.vfrj.eut.R;

/**
 * Created by ButterKnife.bind for a holder and returned as its Unbinder. It keeps the holder until
 * unbind() is called.
 */
public class SelectPdfAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null once unbind() has run. A second call to unbind() sees the null and throws.
   */
  public SelectPdfAdapter.ViewHolder target;

  @UiThread
  public SelectPdfAdapter$ViewHolder_ViewBinding(SelectPdfAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent or the view has another type,
    // so the row layout must contain all twelve ids. The quoted field name is only used in that
    // error message.
    target.ivAlbum = Utils.findRequiredViewAsType(source, R.id.ivAlbum, "field 'ivAlbum'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'tvFileName'", TextView.class);
    target.tvFileTime = Utils.findRequiredViewAsType(source, R.id.tvFileTime, "field 'tvFileTime'", TextView.class);
    target.tvPageCount = Utils.findRequiredViewAsType(source, R.id.tvPageCount, "field 'tvPageCount'", TextView.class);
    target.tvTagCount = Utils.findRequiredViewAsType(source, R.id.tvTagCount, "field 'tvTagCount'", TextView.class);
    target.clRootView = Utils.findRequiredViewAsType(source, R.id.clRootView, "field 'clRootView'", ConstraintLayout.class);
    target.ivFileType = Utils.findRequiredViewAsType(source, R.id.ivFileType, "field 'ivFileType'", ImageView.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", Group.class);
    target.ivFileTypeLogo = Utils.findRequiredViewAsType(source, R.id.ivFileTypeLogo, "field 'ivFileTypeLogo'", ImageView.class);
    target.llt_tag = Utils.findRequiredViewAsType(source, R.id.llt_tag, "field 'llt_tag'", LinearLayout.class);
    target.hsv_scroll = Utils.findRequiredViewAsType(source, R.id.hsv_scroll, "field 'hsv_scroll'", HorizontalScrollView.class);
    target.ivSelectState = Utils.findRequiredViewAsType(source, R.id.ivSelectState, "field 'ivSelectState'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPdfAdapter.ViewHolder target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are, so the check above trips for any later call.
    this.target = null;

    // Dropping the view references lets the row's views be collected even while the holder itself
    // is still reachable.
    target.ivAlbum = null;
    target.tvFileName = null;
    target.tvFileTime = null;
    target.tvPageCount = null;
    target.tvTagCount = null;
    target.clRootView = null;
    target.ivFileType = null;
    target.group = null;
    target.ivFileTypeLogo = null;
    target.llt_tag = null;
    target.hsv_scroll = null;
    target.ivSelectState = null;
  }
}
