/*
 * Binds a SearchTypeAdapter.ViewHolder's three fields to the views of one search-type row and
 * clears them again on unbind. Each required lookup throws if its id is absent from source, and
 * unbind may run only once.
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

public class SearchTypeAdapter$ViewHolder_ViewBinding implements Unbinder {
  public SearchTypeAdapter.ViewHolder holder;

  @UiThread
  public SearchTypeAdapter$ViewHolder_ViewBinding(SearchTypeAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    holder.tvAlbumName = Utils.findRequiredViewAsType(source, R.id.tvAlbumName, "field 'tvAlbumName'", TextView.class);
    // viewDiv is looked up as a plain View with no cast, matching the holder's declared type.
    holder.viewDiv = Utils.findRequiredView(source, R.id.viewDiv, "field 'viewDiv'");
    holder.iv_vip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'iv_vip'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchTypeAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulled first, so a second unbind fails the check above.
    this.holder = null;

    holder.tvAlbumName = null;
    holder.viewDiv = null;
    holder.iv_vip = null;
  }
}
