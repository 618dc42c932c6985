/*
 * Connects MainFragment to its inflated layout. The constructor looks up seven views by id into
 * the fragment's fields and attaches debounced click listeners to eight controls, each forwarding
 * to MainFragment.onClick, whose switch tells them apart by view id. The required-view lookups
 * throw IllegalStateException when an id is missing from the layout. unbind reverses all of it,
 * clearing the fields and detaching the listeners; a second call throws, because target is then
 * null.
 */
package com.talralix.vfrj.eut.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talralix.vfrj.eut.R;
import com.rd.PageIndicatorView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null marks the bindings as already cleared.
   */
  public MainFragment target;

  /**
   * Each clickable view is kept so unbind can detach its listener and drop the reference.
   */
  public View addWatermarkView;
  public View recentScannerView;
  public View searchView;
  public View multiScannerView;
  public View takePhotoOcrView;
  public View photoToPdfView;
  public View importDocView;
  public View settingView;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    // One local reused for every clickable lookup before it is stored in its own field.
    View view;
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", SwipeRecyclerView.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'viewFlipper'", ViewFlipper.class);
    target.pageIndicatorView = Utils.findRequiredViewAsType(source, R.id.pageIndicatorView, "field 'pageIndicatorView'", PageIndicatorView.class);
    target.clEmpty = Utils.findRequiredViewAsType(source, R.id.clEmpty, "field 'clEmpty'", ConstraintLayout.class);
    target.viewTag = Utils.findRequiredView(source, R.id.viewTag, "field 'viewTag'");
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
    target.iv_new_update = Utils.findRequiredViewAsType(source, R.id.iv_new_update, "field 'iv_new_update'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.clAddWatermark, "method 'onClick'");
    addWatermarkView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks across all bound views, so a quick
    // double tap starts at most one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flRecentScanner, "method 'onClick'");
    recentScannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flSearch, "method 'onClick'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMultiScanner, "method 'onClick'");
    multiScannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTakePhotoOcr, "method 'onClick'");
    takePhotoOcrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPhotoToPdf, "method 'onClick'");
    photoToPdfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvImportDoc, "method 'onClick'");
    importDocView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSetting, "method 'onClick'");
    settingView = view;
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
    MainFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references keeps the fragment from holding a destroyed view tree after
    // unbind.
    target.rvContent = null;
    target.viewFlipper = null;
    target.pageIndicatorView = null;
    target.clEmpty = null;
    target.viewTag = null;
    target.iv_screen = null;
    target.iv_new_update = null;

    // Listeners are removed before each reference is dropped, so no click can reach a fragment
    // whose bindings are gone.
    addWatermarkView.setOnClickListener(null);
    addWatermarkView = null;
    recentScannerView.setOnClickListener(null);
    recentScannerView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    multiScannerView.setOnClickListener(null);
    multiScannerView = null;
    takePhotoOcrView.setOnClickListener(null);
    takePhotoOcrView = null;
    photoToPdfView.setOnClickListener(null);
    photoToPdfView = null;
    importDocView.setOnClickListener(null);
    importDocView = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
