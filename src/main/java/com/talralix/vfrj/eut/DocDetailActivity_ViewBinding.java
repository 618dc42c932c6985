/*
 * Connects DocDetailActivity to its layout. The constructor looks up each required view in source
 * and stores the typed ones on the activity. It also routes seven clickable views to
 * target.onClick and keeps each of those views in a field here. unbind first clears target, so a
 * second call fails, then nulls the activity's view fields and detaches every listener it set.
 */
package com.talralix.vfrj.eut;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the activity's views and click handlers from source. unbind() releases them and may run
 * only once per instance.
 */
public class DocDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  public DocDetailActivity target;

  /**
   * The clickable views are held only so unbind can remove their listeners.
   */
  public View tvSaveView;

  public View ivEditorTitleView;

  public View ivDeleteView;

  public View tvShareWordView;

  public View tvCopyContentView;

  public View tvEditorContentView;

  public View ivPageBackView;

  @UiThread
  public DocDetailActivity_ViewBinding(DocDetailActivity target, View source) {
    this.target = target;

    // One local is reused for every clickable view, since each is stored in its own field right
    // after lookup.
    View view;
    // findRequiredViewAsType fails with the quoted description if the id is missing or the view
    // has another type, so the layout must contain every bound id.
    target.tvPageTitle = Utils.findRequiredViewAsType(source, R.id.tvPageTitle, "field 'tvPageTitle'", TextView.class);
    // The view is fetched and then cast in two steps because the same view serves as both the
    // activity field and the click source; the description names both uses.
    view = Utils.findRequiredView(source, R.id.tvSave, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tvSave, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    // Butter Knife's DebouncingOnClickListener drops further clicks until the current one has been
    // handled, so a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven views share this one onClick, which has to tell them apart by v's id.
        target.onClick(v);
      }
    });
    target.tvFileTime = Utils.findRequiredViewAsType(source, R.id.tvFileTime, "field 'tvFileTime'", TextView.class);
    target.tvTagCount = Utils.findRequiredViewAsType(source, R.id.tvTagCount, "field 'tvTagCount'", TextView.class);
    target.tvPageCount = Utils.findRequiredViewAsType(source, R.id.tvPageCount, "field 'tvPageCount'", TextView.class);
    target.clBottomMenu = Utils.findRequiredViewAsType(source, R.id.clBottomMenu, "field 'clBottomMenu'", ConstraintLayout.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.etContentView = Utils.findRequiredViewAsType(source, R.id.etContentView, "field 'etContentView'", EditText.class);
    target.slContentView = Utils.findRequiredViewAsType(source, R.id.slContentView, "field 'slContentView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.ivEditorTitle, "field 'ivEditorTitle' and method 'onClick'");
    target.ivEditorTitle = Utils.castView(view, R.id.ivEditorTitle, "field 'ivEditorTitle'", ImageView.class);
    ivEditorTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'onClick'");
    target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // A plain field with no click handler, so no view field for it is kept here.
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
    // These views only get a click handler and are not stored on the activity. They are kept here
    // only so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.tvShareWord, "method 'onClick'");
    tvShareWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCopyContent, "method 'onClick'");
    tvCopyContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEditorContent, "method 'onClick'");
    tvEditorContentView = view;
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
  }

  @Override
  @CallSuper
  public void unbind() {
    DocDetailActivity target = this.target;
    // The first unbind clears target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below are nulled, so any repeat call stops at the check above.
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbind.
    target.tvPageTitle = null;
    target.tvSave = null;
    target.tvFileTime = null;
    target.tvTagCount = null;
    target.tvPageCount = null;
    target.clBottomMenu = null;
    target.tvContent = null;
    target.etContentView = null;
    target.slContentView = null;
    target.ivEditorTitle = null;
    target.ivDelete = null;
    target.iv_screen = null;

    // Each listener captured target, so removing it also stops the view from keeping the activity
    // reachable.
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    ivEditorTitleView.setOnClickListener(null);
    ivEditorTitleView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    // These four views are held only here, so this is the only place their listeners are removed.
    tvShareWordView.setOnClickListener(null);
    tvShareWordView = null;
    tvCopyContentView.setOnClickListener(null);
    tvCopyContentView = null;
    tvEditorContentView.setOnClickListener(null);
    tvEditorContentView = null;
    ivPageBackView.setOnClickListener(null);
    ivPageBackView = null;
  }
}
