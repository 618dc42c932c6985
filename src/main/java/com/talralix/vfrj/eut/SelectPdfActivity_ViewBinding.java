/*
 * Binds SelectPdfActivity's image and list by id and routes clicks on the back and import views to
 * its onClick, which dispatches by id. unbind clears the fields and listeners, and throws if it is
 * called twice.
 */
package com.talralix.vfrj.eut;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectPdfActivity_ViewBinding implements Unbinder {
  public SelectPdfActivity target;

  public View backView;
  public View importView;

  @UiThread
  public SelectPdfActivity_ViewBinding(final SelectPdfActivity target, View source) {
    this.target = target;

    View view;
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
    // The back and import views have no fields; only their clicks are wired, through the
    // debouncing listener.
    view = Utils.findRequiredView(source, R.id.ivPageBack, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvImport, "method 'onClick'");
    importView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPdfActivity target = this.target;
    // Throws on a second call, because target is set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_screen = null;
    target.rvContent = null;

    // Removing the listeners drops the anonymous classes that capture the activity.
    backView.setOnClickListener(null);
    backView = null;
    importView.setOnClickListener(null);
    importView = null;
  }
}
