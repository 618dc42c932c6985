/*
 * Connects a ScannerDocAdapter.ViewHolder to its item view. The constructor finds each of the
 * eleven required views by id, casts it to the field's type and stores it in the holder. unbind
 * nulls the same eleven fields and its own target reference. Both row layouts the adapter can
 * inflate, list and grid, must contain every one of these ids, since a required view that is
 * missing fails the lookup.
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

public class ScannerDocAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ScannerDocAdapter.ViewHolder target;

  @UiThread
  public ScannerDocAdapter$ViewHolder_ViewBinding(ScannerDocAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivAlbum = Utils.findRequiredViewAsType(source, R.id.ivAlbum, "field 'ivAlbum'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'tvFileName'", TextView.class);
    target.tvFileTime = Utils.findRequiredViewAsType(source, R.id.tvFileTime, "field 'tvFileTime'", TextView.class);
    target.tvPageCount = Utils.findRequiredViewAsType(source, R.id.tvPageCount, "field 'tvPageCount'", TextView.class);
    target.tvTagCount = Utils.findRequiredViewAsType(source, R.id.tvTagCount, "field 'tvTagCount'", TextView.class);
    target.clRootView = Utils.findRequiredViewAsType(source, R.id.clRootView, "field 'clRootView'", ConstraintLayout.class);
    target.ivFileType = Utils.findRequiredViewAsType(source, R.id.ivFileType, "field 'ivFileType'", ImageView.class);
    // group is a ConstraintLayout Group: when the adapter sets its visibility, all the views it
    // references show or hide together.
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", Group.class);
    target.ivFileTypeLogo = Utils.findRequiredViewAsType(source, R.id.ivFileTypeLogo, "field 'ivFileTypeLogo'", ImageView.class);
    target.llt_tag = Utils.findRequiredViewAsType(source, R.id.llt_tag, "field 'llt_tag'", LinearLayout.class);
    // hsv_scroll wraps the tag row and receives its own touch listener from the adapter.
    target.hsv_scroll = Utils.findRequiredViewAsType(source, R.id.hsv_scroll, "field 'hsv_scroll'", HorizontalScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScannerDocAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind throws rather than touching a
    // released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
  }
}
