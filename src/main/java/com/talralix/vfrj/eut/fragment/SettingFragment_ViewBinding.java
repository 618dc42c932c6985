/*
 * Binds SettingFragment's fields to views found under a root view and routes clicks on eight of
 * those views to its onClick; unbind undoes both. The constructor must run once the layout is
 * inflated and before the fragment reads its fields. After unbind, the fields stay null until a
 * new binding is made, and a second unbind throws IllegalStateException.
 */
package com.talralix.vfrj.eut.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ms.banner.Banner;
import com.talralix.vfrj.eut.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  public SettingFragment target;

  /**
   * These eight view fields keep each clicked view only so unbind can remove its listener.
   * cardMoreApp and the two pro layouts are also stored as fragment fields; the other five are
   * not.
   */
  public View viewCardMoreApp;

  public View viewClOpenProVip;

  public View viewClOpenPro;

  public View viewCardFeedback;

  public View viewCardAbout;

  public View viewCardShare;

  public View viewCardScore;

  public View viewIvClose;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, and
    // castView fails the same way when the view is not a ConstraintLayout.
    view = Utils.findRequiredView(source, R.id.cardMoreApp, "field 'cardMoreApp' and method 'onClick'");
    target.cardMoreApp = Utils.castView(view, R.id.cardMoreApp, "field 'cardMoreApp'", ConstraintLayout.class);
    viewCardMoreApp = view;
    // Every listener forwards to the same onClick, which tells the views apart by id.
    // ButterKnife's debouncing listener drops clicks on any bound view until the main thread has
    // handled the current one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // bannerMore, tvExpireDate, viewTag and groupMore are bound as fields only, with no click
    // handling.
    target.bannerMore = Utils.findRequiredViewAsType(source, R.id.bannerMore, "field 'bannerMore'", Banner.class);
    view = Utils.findRequiredView(source, R.id.clOpenProVip, "field 'clOpenProVip' and method 'onClick'");
    target.clOpenProVip = Utils.castView(view, R.id.clOpenProVip, "field 'clOpenProVip'", ConstraintLayout.class);
    viewClOpenProVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvExpireDate = Utils.findRequiredViewAsType(source, R.id.tvExpireDate, "field 'tvExpireDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clOpenPro, "field 'clOpenPro' and method 'onClick'");
    target.clOpenPro = Utils.castView(view, R.id.clOpenPro, "field 'clOpenPro'", ConstraintLayout.class);
    viewClOpenPro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // viewTag is kept as a plain View, with no cast.
    target.viewTag = Utils.findRequiredView(source, R.id.viewTag, "field 'viewTag'");
    target.groupMore = Utils.findRequiredViewAsType(source, R.id.groupMore, "field 'groupMore'", Group.class);
    // These four views are click targets only; the fragment holds no field for them.
    view = Utils.findRequiredView(source, R.id.cardFeedback, "method 'onClick'");
    viewCardFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cardAbout, "method 'onClick'");
    viewCardAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cardShare, "method 'onClick'");
    viewCardShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cardScore, "method 'onClick'");
    viewCardScore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    viewIvClose = view;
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
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a later unbind finds null and throws rather than clearing twice.
    this.target = null;

    target.cardMoreApp = null;
    target.bannerMore = null;
    target.clOpenProVip = null;
    target.tvExpireDate = null;
    target.clOpenPro = null;
    target.viewTag = null;
    target.groupMore = null;

    // Removing the listeners stops clicks on these views from reaching a fragment whose fields are
    // now null.
    viewCardMoreApp.setOnClickListener(null);
    viewCardMoreApp = null;
    viewClOpenProVip.setOnClickListener(null);
    viewClOpenProVip = null;
    viewClOpenPro.setOnClickListener(null);
    viewClOpenPro = null;
    viewCardFeedback.setOnClickListener(null);
    viewCardFeedback = null;
    viewCardAbout.setOnClickListener(null);
    viewCardAbout = null;
    viewCardShare.setOnClickListener(null);
    viewCardShare = null;
    viewCardScore.setOnClickListener(null);
    viewCardScore = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
  }
}
