/*
 * Butter Knife binding for PdfDetailActivity. The constructor looks up seven required views by id
 * and assigns them to the activity's fields. It then attaches a debouncing click listener to each
 * of six clickable views, and each listener forwards the tap to target.onClick. The clickable
 * views are kept in fields so unbind can detach their listeners; unbind clears every reference and
 * can run only once.
 */
package com.talralix.vfrj.eut;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PdfDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses it to detect a second call.
   */
  public PdfDetailActivity target;

  /**
   * This and the other view fields are kept only so unbind can remove their listeners.
   */
  public View recognizeWordView;

  public View shareWordView;

  public View savePhotoView;

  public View pageBackView;

  public View editorTitleView;

  public View deleteView;

  /**
   * Must run on the UI thread. Each findRequired lookup throws when its id is absent or has the
   * wrong type, so a layout missing any of these ids fails during binding.
   */
  @UiThread
  public PdfDetailActivity_ViewBinding(final PdfDetailActivity target, View source) {
    this.target = target;

    // Reused for each clickable view in turn before being stored in that view's own field.
    View view;
    target.tvPageTitle = Utils.findRequiredViewAsType(source, R.id.tvPageTitle, "field 'tvPageTitle'", TextView.class);
    target.tvPageCount = Utils.findRequiredViewAsType(source, R.id.tvPageCount, "field 'tvPageCount'", TextView.class);
    target.tvTagCount = Utils.findRequiredViewAsType(source, R.id.tvTagCount, "field 'tvTagCount'", TextView.class);
    target.tvFileTime = Utils.findRequiredViewAsType(source, R.id.tvFileTime, "field 'tvFileTime'", TextView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
    target.llt_tag = Utils.findRequiredViewAsType(source, R.id.llt_tag, "field 'llt_tag'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvRecognizeWord, "method 'onClick'");
    recognizeWordView = view;
    // The debouncing listener ignores a tap that comes too soon after another, then calls doClick.
    // All six delegates share target.onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvShareWord, "method 'onClick'");
    shareWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSavePhoto, "method 'onClick'");
    savePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPageBack, "method 'onClick'");
    pageBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivEditorTitle, "method 'onClick'");
    editorTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDelete, "method 'onClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * A second call throws IllegalStateException. The first call clears the activity's bound fields
   * so it holds no stale views.
   */
  @Override
  @CallSuper
  public void unbind() {
    PdfDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPageTitle = null;
    target.tvPageCount = null;
    target.tvTagCount = null;
    target.tvFileTime = null;
    target.rvContent = null;
    target.iv_screen = null;
    target.llt_tag = null;

    // Each listener is detached before its view reference is dropped, so the views no longer call
    // into the activity.
    recognizeWordView.setOnClickListener(null);
    recognizeWordView = null;
    shareWordView.setOnClickListener(null);
    shareWordView = null;
    savePhotoView.setOnClickListener(null);
    savePhotoView = null;
    pageBackView.setOnClickListener(null);
    pageBackView = null;
    editorTitleView.setOnClickListener(null);
    editorTitleView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
