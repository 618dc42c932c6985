/*
 * Binds GalleryActivity's views found in a root view and routes clicks on the title, import and
 * back views to its onClick; unbind reverses this. The constructor fills the target's fields and
 * keeps the three clickable views so unbind can remove their listeners.
 */
package com.talralix.vfrj.eut;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GalleryActivity_ViewBinding implements Unbinder {
  public GalleryActivity target;

  public View viewPageTitle;

  public View viewImport;

  public View viewPageBack;

  /**
   * Each required lookup throws if the view is missing, naming the quoted field or method in the
   * message; DebouncingOnClickListener forwards each click to target.onClick.
   */
  @UiThread
  public GalleryActivity_ViewBinding(GalleryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvPageTitle, "field 'tvPageTitle' and method 'onClick'");
    target.tvPageTitle = Utils.castView(view, R.id.tvPageTitle, "field 'tvPageTitle'", TextView.class);
    viewPageTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivIndicator = Utils.findRequiredViewAsType(source, R.id.ivIndicator, "field 'ivIndicator'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tvImport, "field 'tvImport' and method 'onClick'");
    target.tvImport = Utils.castView(view, R.id.tvImport, "field 'tvImport'", TextView.class);
    viewImport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.clPageTitle = Utils.findRequiredViewAsType(source, R.id.clPageTitle, "field 'clPageTitle'", ConstraintLayout.class);
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
    // The back view has a click binding but no field, so viewPageBack is its only reference.
    view = Utils.findRequiredView(source, R.id.ivPageBack, "method 'onClick'");
    viewPageBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call finds target null and throws; otherwise fields are nulled and listeners
    // removed, so the views no longer call into the activity.
    GalleryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPageTitle = null;
    target.ivIndicator = null;
    target.tvImport = null;
    target.clPageTitle = null;
    target.iv_screen = null;

    viewPageTitle.setOnClickListener(null);
    viewPageTitle = null;
    viewImport.setOnClickListener(null);
    viewImport = null;
    viewPageBack.setOnClickListener(null);
    viewPageBack = null;
  }
}
