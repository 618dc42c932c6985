/*
 * Connects SearchActivity's fields and handlers to its layout. The constructor looks up each view
 * by id in source, stores it on the target and installs listeners that forward to the target's
 * onClick and onTextChange, and unbind reverses all of this. The views that carry listeners are
 * kept in fields so unbind can detach them. findRequiredView throws when an id is missing, so the
 * layout must contain every id listed here.
 */
package com.talralix.vfrj.eut;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the binding has already been released.
   */
  public SearchActivity target;

  /**
   * Kept so unbind can remove the exact watcher added here.
   */
  public View searchView;
  public TextWatcher searchWatcher;
  public View deleteHistoryView;
  public View deleteWordView;
  public View searchTypeView;
  public View cancelView;

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivDeleteWord, "field 'ivDeleteWord' and method 'onClick'");
    target.ivDeleteWord = Utils.castView(view, R.id.ivDeleteWord, "field 'ivDeleteWord'", ImageView.class);
    deleteWordView = view;
    // The debouncing listener drops further clicks on any debounced view until the main thread
    // re-enables them, so a double tap in one frame reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSearchType, "field 'tvSearchType' and method 'onClick'");
    target.tvSearchType = Utils.castView(view, R.id.tvSearchType, "field 'tvSearchType'", TextView.class);
    searchTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
    target.fblTags = Utils.findRequiredViewAsType(source, R.id.fblTags, "field 'fblTags'", FlexboxLayout.class);
    target.clSearchHistory = Utils.findRequiredViewAsType(source, R.id.clSearchHistory, "field 'clSearchHistory'", ConstraintLayout.class);
    target.clEmpty = Utils.findRequiredViewAsType(source, R.id.clEmpty, "field 'clEmpty'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.etSearch, "field 'etSearch' and method 'onTextChange'");
    target.etSearch = Utils.castView(view, R.id.etSearch, "field 'etSearch'", EditText.class);
    searchView = view;
    // Only onTextChanged forwards; its CharSequence is cast to Editable, which holds for an
    // EditText's text. It fires on every change, including setText calls from SearchActivity, so
    // each one runs a search.
    searchWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChange(Utils.castParam(p0, "onTextChanged", 0, "onTextChange", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchWatcher);
    target.viewDiv2 = Utils.findRequiredView(source, R.id.viewDiv2, "field 'viewDiv2'");
    target.viewMask = Utils.findRequiredView(source, R.id.viewMask, "field 'viewMask'");
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
    // ivDeleteHistory has no field; only its click is wired.
    view = Utils.findRequiredView(source, R.id.ivDeleteHistory, "method 'onClick'");
    deleteHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    Context context = source.getContext();
    // The string array is read from resources, not from a view.
    target.search_type = context.getResources().getStringArray(R.array.search_type);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSearch = null;
    target.ivDeleteWord = null;
    target.tvSearchType = null;
    target.tvCancel = null;
    target.rvContent = null;
    target.fblTags = null;
    target.clSearchHistory = null;
    target.clEmpty = null;
    target.etSearch = null;
    target.viewDiv2 = null;
    target.viewMask = null;
    target.tvHint = null;
    target.iv_screen = null;

    // Detaching the listeners stops the views from holding callbacks that capture the activity.
    deleteWordView.setOnClickListener(null);
    deleteWordView = null;
    searchTypeView.setOnClickListener(null);
    searchTypeView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    ((TextView) searchView).removeTextChangedListener(searchWatcher);
    searchWatcher = null;
    searchView = null;
    deleteHistoryView.setOnClickListener(null);
    deleteHistoryView = null;
  }
}
