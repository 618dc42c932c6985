/*
 * Binds one import-list row. Butter Knife finds this class by name when the ViewHolder calls
 * ButterKnife.bind. The constructor fills the holder's nine view fields from the row view, and
 * unbind nulls them again. No listeners are set here, so unbinding only clears references.
 */
package com.talralix.vfrj.eut.adapter;

import android.view.View;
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
 * Finds each holder view by its id and assigns it to the matching field. unbind() drops those
 * references again.
 */
public class ImportFileAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  public ImportFileAdapter.ViewHolder target;

  @UiThread
  public ImportFileAdapter$ViewHolder_ViewBinding(ImportFileAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with the quoted description if the id is missing or the view has another
    // type, so the row layout must contain all nine ids.
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'tvFileName'", TextView.class);
    target.tvFileTime = Utils.findRequiredViewAsType(source, R.id.tvFileTime, "field 'tvFileTime'", TextView.class);
    target.tvPageCount = Utils.findRequiredViewAsType(source, R.id.tvPageCount, "field 'tvPageCount'", TextView.class);
    target.tvTagCount = Utils.findRequiredViewAsType(source, R.id.tvTagCount, "field 'tvTagCount'", TextView.class);
    target.clRootView = Utils.findRequiredViewAsType(source, R.id.clRootView, "field 'clRootView'", ConstraintLayout.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", Group.class);
    target.ivFileTypeLogo = Utils.findRequiredViewAsType(source, R.id.ivFileTypeLogo, "field 'ivFileTypeLogo'", ImageView.class);
    target.llt_tag = Utils.findRequiredViewAsType(source, R.id.llt_tag, "field 'llt_tag'", LinearLayout.class);
    target.ivSelectState = Utils.findRequiredViewAsType(source, R.id.ivSelectState, "field 'ivSelectState'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportFileAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the row views be freed even while the holder is still
    // reachable.
    target.tvFileName = null;
    target.tvFileTime = null;
    target.tvPageCount = null;
    target.tvTagCount = null;
    target.clRootView = null;
    target.group = null;
    target.ivFileTypeLogo = null;
    target.llt_tag = null;
    target.ivSelectState = null;
  }
}
