/*
 * Connects a RecommendTagAdapter.ViewHolder to its item view. The constructor looks up the
 * tag-name text, the root frame and the delete icon by id and assigns them to the holder. unbind
 * clears all three fields.
 */
package com.talralix.vfrj.eut.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talralix.vfrj.eut.R;

public class RecommendTagAdapter$ViewHolder_ViewBinding implements Unbinder {
  public RecommendTagAdapter.ViewHolder target;

  @UiThread
  public RecommendTagAdapter$ViewHolder_ViewBinding(RecommendTagAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTagName = Utils.findRequiredViewAsType(source, R.id.tvTagName, "field 'tvTagName'", TextView.class);
    target.flRootView = Utils.findRequiredViewAsType(source, R.id.flRootView, "field 'flRootView'", FrameLayout.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendTagAdapter.ViewHolder target = this.target;
    // target is nulled before the fields are cleared, so a repeated call throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTagName = null;
    target.flRootView = null;
    target.ivDelete = null;
  }
}
