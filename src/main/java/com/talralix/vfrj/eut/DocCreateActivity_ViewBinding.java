/*
 * Binds DocCreateActivity's views for ButterKnife. The constructor finds each required view in
 * source, casts it into the matching target field, and routes clicks on five views to
 * target.onClick through debounced listeners. It also loads the recommend_tag string array into
 * target.recommendTag. The clickable views are kept in this object's own fields because unbind
 * needs them to remove the listeners after it has nulled the target's fields. unbind may run only
 * once; a second call throws.
 */
package com.talralix.vfrj.eut;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DocCreateActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released and makes a later
   * unbind throw.
   */
  public DocCreateActivity target;

  /**
   * These five view fields exist only so unbind can detach the click listeners set in the
   * constructor.
   */
  public View tvOcrDocWordView;

  public View tvDoneView;

  public View flShareNowView;

  public View flAddTagView;

  public View ivEditorTitleView;

  @UiThread
  public DocCreateActivity_ViewBinding(DocCreateActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes the lookup throw with the field named in the
    // message, so the layout must contain every id bound here.
    target.tvDocTitle = Utils.findRequiredViewAsType(source, R.id.tvDocTitle, "field 'tvDocTitle'", TextView.class);
    target.ivAlbum = Utils.findRequiredViewAsType(source, R.id.ivAlbum, "field 'ivAlbum'", ImageView.class);
    target.ivFileType = Utils.findRequiredViewAsType(source, R.id.ivFileType, "field 'ivFileType'", ImageView.class);
    View view;
    // Views that are both a field and a click target are fetched once and then cast, so the
    // listener goes on the same View instance the target holds.
    view = Utils.findRequiredView(source, R.id.tvOcrDocWord, "field 'tvOcrDocWord' and method 'onClick'");
    target.tvOcrDocWord = Utils.castView(view, R.id.tvOcrDocWord, "field 'tvOcrDocWord'", TextView.class);
    tvOcrDocWordView = view;
    // DebouncingOnClickListener drops a tap that comes too soon after another, so a double tap
    // does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDone, "field 'tvDone' and method 'onClick'");
    target.tvDone = Utils.castView(view, R.id.tvDone, "field 'tvDone'", TextView.class);
    tvDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvPageTitle = Utils.findRequiredViewAsType(source, R.id.tvPageTitle, "field 'tvPageTitle'", TextView.class);
    target.rvTagContent = Utils.findRequiredViewAsType(source, R.id.rvTagContent, "field 'rvTagContent'", RecyclerView.class);
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
    // These three ids are bound for clicks only; the target gets no field for them.
    view = Utils.findRequiredView(source, R.id.flShareNow, "method 'onClick'");
    flShareNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.flAddTag, "method 'onClick'");
    flAddTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivEditorTitle, "method 'onClick'");
    ivEditorTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // The string array is read through the source view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.recommendTag = res.getStringArray(R.array.recommend_tag);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocCreateActivity target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDocTitle = null;
    target.ivAlbum = null;
    target.ivFileType = null;
    target.tvOcrDocWord = null;
    target.tvDone = null;
    target.tvPageTitle = null;
    target.rvTagContent = null;
    target.iv_screen = null;

    // Listeners are removed so these views stop holding references to the target.
    tvOcrDocWordView.setOnClickListener(null);
    tvOcrDocWordView = null;
    tvDoneView.setOnClickListener(null);
    tvDoneView = null;
    flShareNowView.setOnClickListener(null);
    flShareNowView = null;
    flAddTagView.setOnClickListener(null);
    flAddTagView = null;
    ivEditorTitleView.setOnClickListener(null);
    ivEditorTitleView = null;
  }
}
