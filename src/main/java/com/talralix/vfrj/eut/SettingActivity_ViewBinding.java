/*
 * Connects SettingActivity to its inflated layout. The constructor finds each required view in
 * source, stores typed references in the activity's fields and attaches click listeners that
 * forward to target.onClick. A view that carries only a click, such as ivKnowledge, is kept in a
 * field here so unbind can detach its listener later. unbind reverses both steps and works once
 * per instance: it clears target first and throws when it finds it already null. The constructor
 * is marked @UiThread.
 */
package com.talralix.vfrj.eut;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ms.banner.Banner;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value is how a second unbind is detected.
   */
  public SettingActivity target;

  /**
   * The View fields keep each click source so its listener can be removed; there is one per id in
   * the activity's OnClick list, eleven in all.
   */
  public View cardMoreAppView;

  public View clOpenProVipView;

  public View clOpenProView;

  public View ivKnowledgeView;

  public View rlAboutLoginoutView;

  public View cardFeedbackView;

  public View cardAboutView;

  public View cardShareView;

  public View cardScoreView;

  public View ivPageBackView;

  public View ivCloseView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    View view;
    // The description names the field and the method, so when the id is missing from the layout,
    // findRequiredView fails with a message that says what needed it.
    view = Utils.findRequiredView(source, R.id.cardMoreApp, "field 'cardMoreApp' and method 'onClick'");
    // castView checks that the found view is a ConstraintLayout and fails with the field name when
    // the layout uses another type.
    target.cardMoreApp = Utils.castView(view, R.id.cardMoreApp, "field 'cardMoreApp'", ConstraintLayout.class);
    cardMoreAppView = view;
    // DebouncingOnClickListener drops a click that comes in while an earlier one is still being
    // handled, then passes v to the single onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Field-only views such as bannerMore and tvExpireDate get no listener, so no View field is
    // kept for them.
    target.bannerMore = Utils.findRequiredViewAsType(source, R.id.bannerMore, "field 'bannerMore'", Banner.class);
    view = Utils.findRequiredView(source, R.id.clOpenProVip, "field 'clOpenProVip' and method 'onClick'");
    target.clOpenProVip = Utils.castView(view, R.id.clOpenProVip, "field 'clOpenProVip'", ConstraintLayout.class);
    clOpenProVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvExpireDate = Utils.findRequiredViewAsType(source, R.id.tvExpireDate, "field 'tvExpireDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clOpenPro, "field 'clOpenPro' and method 'onClick'");
    target.clOpenPro = Utils.castView(view, R.id.clOpenPro, "field 'clOpenPro'", ConstraintLayout.class);
    clOpenProView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // viewTag is fetched without a cast because the activity field is a plain View.
    target.viewTag = Utils.findRequiredView(source, R.id.viewTag, "field 'viewTag'");
    target.groupMore = Utils.findRequiredViewAsType(source, R.id.groupMore, "field 'groupMore'", Group.class);
    target.iv_new_update = Utils.findRequiredViewAsType(source, R.id.iv_new_update, "field 'iv_new_update'", ImageView.class);
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tvTag, "field 'tvTag'", TextView.class);
    target.tvOpenPro = Utils.findRequiredViewAsType(source, R.id.tvOpenPro, "field 'tvOpenPro'", TextView.class);
    // From here on the views are bound only for clicks, so the description mentions just the
    // method and no activity field is set.
    view = Utils.findRequiredView(source, R.id.ivKnowledge, "method 'onClick'");
    ivKnowledgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about_loginout, "method 'onClick'");
    rlAboutLoginoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cardFeedback, "method 'onClick'");
    cardFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cardAbout, "method 'onClick'");
    cardAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cardShare, "method 'onClick'");
    cardShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cardScore, "method 'onClick'");
    cardScoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPageBack, "method 'onClick'");
    ivPageBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    ivCloseView = view;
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
    SettingActivity target = this.target;
    // A second unbind throws here instead of working on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later call fail the check above.
    this.target = null;

    // After this point the activity's bound fields are null and must not be read.
    target.cardMoreApp = null;
    target.bannerMore = null;
    target.clOpenProVip = null;
    target.tvExpireDate = null;
    target.clOpenPro = null;
    target.viewTag = null;
    target.groupMore = null;
    target.iv_new_update = null;
    target.iv_screen = null;
    target.tvTag = null;
    target.tvOpenPro = null;

    // Each listener is detached before the reference is dropped, so a view that outlives the
    // binding no longer calls into the activity.
    cardMoreAppView.setOnClickListener(null);
    cardMoreAppView = null;
    clOpenProVipView.setOnClickListener(null);
    clOpenProVipView = null;
    clOpenProView.setOnClickListener(null);
    clOpenProView = null;
    ivKnowledgeView.setOnClickListener(null);
    ivKnowledgeView = null;
    rlAboutLoginoutView.setOnClickListener(null);
    rlAboutLoginoutView = null;
    cardFeedbackView.setOnClickListener(null);
    cardFeedbackView = null;
    cardAboutView.setOnClickListener(null);
    cardAboutView = null;
    cardShareView.setOnClickListener(null);
    cardShareView = null;
    cardScoreView.setOnClickListener(null);
    cardScoreView = null;
    ivPageBackView.setOnClickListener(null);
    ivPageBackView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
