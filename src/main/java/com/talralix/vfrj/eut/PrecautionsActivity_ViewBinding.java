/*
 * Binds iv_screen into a PrecautionsActivity and makes debounced clicks on back_icon call its
 * no-argument onClick. The back view is kept in viewBackIcon so unbind can detach its listener.
 * unbind clears the target field and that listener, and it throws IllegalStateException if called
 * a second time, because target is already null by then.
 */
package com.talralix.vfrj.eut;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PrecautionsActivity_ViewBinding implements Unbinder {
  public PrecautionsActivity target;

  /**
   * This field is held only so unbind can remove the listener, because the activity keeps no field
   * for back_icon.
   */
  public View viewBackIcon;

  @UiThread
  public PrecautionsActivity_ViewBinding(final PrecautionsActivity target, View source) {
    this.target = target;

    View view;
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.back_icon, "method 'onClick'");
    viewBackIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is discarded because the activity's onClick takes no argument.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrecautionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_screen = null;

    viewBackIcon.setOnClickListener(null);
    viewBackIcon = null;
  }
}
