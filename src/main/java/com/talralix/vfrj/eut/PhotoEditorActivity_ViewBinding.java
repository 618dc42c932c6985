/*
 * Binds the views of an inflated editor layout into a PhotoEditorActivity and sends clicks on
 * eighteen of them to that activity's single onClick(View). The constructor looks up each id under
 * source, casts it when the target field has a concrete type, and attaches a debouncing listener
 * that forwards the clicked view. Each clickable view is also kept in a field here, so unbind can
 * detach its listener later. unbind clears every target field and listener, and it works only once
 * per binding. Build the binding on the UI thread after the layout has been inflated, because
 * every lookup is required and throws if the id is missing.
 */
package com.talralix.vfrj.eut;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.pqpo.smartcropperlib.view.CropImageView;

public class PhotoEditorActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this back to null, and that null is how a second unbind call is detected.
   */
  public PhotoEditorActivity target;

  /**
   * These view fields exist only so unbind can remove the click listeners. Some of these views,
   * such as ivPageBack and tvCrop, have no field on the activity, so nothing else holds them.
   */
  public View viewTvExport;

  public View viewIvOriginalPic;

  public View viewIvEnhancePic;

  public View viewIvBlackWhitePic;

  public View viewIvSharpenPic;

  public View viewIvGrayPic;

  public View viewTvDelete;

  public View viewTvReplace;

  public View viewTvSmartCrop;

  public View viewTvFullCrop;

  public View viewIvPageBack;

  public View viewTvRotateLeft;

  public View viewTvCrop;

  public View viewTvRotateRight;

  public View viewIvNextPage;

  public View viewIvPreviousPage;

  public View viewTvCancelCrop;

  public View viewTvDoneCrop;

  @UiThread
  public PhotoEditorActivity_ViewBinding(PhotoEditorActivity target, View source) {
    this.target = target;

    // A single local is reused for each clickable view before it is stored in its own field.
    View view;
    // The description string is used only in the exception message if the id is absent. It names
    // both the field and the method because this view serves both.
    view = Utils.findRequiredView(source, R.id.tvExport, "field 'tvExport' and method 'onClick'");
    // castView throws if the layout declares this id as a type other than TextView, so a layout
    // change to a different widget fails here at bind time rather than at use.
    target.tvExport = Utils.castView(view, R.id.tvExport, "field 'tvExport'", TextView.class);
    viewTvExport = view;
    // Every listener passes the clicked view through, so target.onClick must tell the buttons
    // apart by the view it receives, usually by id. The debouncing base ignores a click that
    // arrives before the previous one's re-enable has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivOriginalPic, "field 'ivOriginalPic' and method 'onClick'");
    target.ivOriginalPic = Utils.castView(view, R.id.ivOriginalPic, "field 'ivOriginalPic'", ImageView.class);
    viewIvOriginalPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivEnhancePic, "field 'ivEnhancePic' and method 'onClick'");
    target.ivEnhancePic = Utils.castView(view, R.id.ivEnhancePic, "field 'ivEnhancePic'", ImageView.class);
    viewIvEnhancePic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBlackWhitePic, "field 'ivBlackWhitePic' and method 'onClick'");
    target.ivBlackWhitePic = Utils.castView(view, R.id.ivBlackWhitePic, "field 'ivBlackWhitePic'", ImageView.class);
    viewIvBlackWhitePic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSharpenPic, "field 'ivSharpenPic' and method 'onClick'");
    target.ivSharpenPic = Utils.castView(view, R.id.ivSharpenPic, "field 'ivSharpenPic'", ImageView.class);
    viewIvSharpenPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivGrayPic, "field 'ivGrayPic' and method 'onClick'");
    target.ivGrayPic = Utils.castView(view, R.id.ivGrayPic, "field 'ivGrayPic'", ImageView.class);
    viewIvGrayPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that only need a field, with no click handling, use a combined lookup and cast and
    // keep no copy here, since unbind has no listener to remove from them.
    target.lnPageIndicator = Utils.findRequiredViewAsType(source, R.id.lnPageIndicator, "field 'lnPageIndicator'", LinearLayout.class);
    target.tvPageIndicator = Utils.findRequiredViewAsType(source, R.id.tvPageIndicator, "field 'tvPageIndicator'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvDelete, "field 'tvDelete' and method 'onClick'");
    target.tvDelete = Utils.castView(view, R.id.tvDelete, "field 'tvDelete'", TextView.class);
    viewTvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvReplace, "field 'tvReplace' and method 'onClick'");
    target.tvReplace = Utils.castView(view, R.id.tvReplace, "field 'tvReplace'", TextView.class);
    viewTvReplace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The border views are bound as plain View with no cast, so any widget type in the layout is
    // accepted.
    target.originalBorder = Utils.findRequiredView(source, R.id.originalBorder, "field 'originalBorder'");
    target.tvOriginal = Utils.findRequiredViewAsType(source, R.id.tvOriginal, "field 'tvOriginal'", TextView.class);
    target.enhanceBorder = Utils.findRequiredView(source, R.id.enhanceBorder, "field 'enhanceBorder'");
    target.tvEnhance = Utils.findRequiredViewAsType(source, R.id.tvEnhance, "field 'tvEnhance'", TextView.class);
    target.blackWhiteBorder = Utils.findRequiredView(source, R.id.blackWhiteBorder, "field 'blackWhiteBorder'");
    target.tvBlackWhite = Utils.findRequiredViewAsType(source, R.id.tvBlackWhite, "field 'tvBlackWhite'", TextView.class);
    target.sharpenBorder = Utils.findRequiredView(source, R.id.sharpenBorder, "field 'sharpenBorder'");
    target.tvSharpen = Utils.findRequiredViewAsType(source, R.id.tvSharpen, "field 'tvSharpen'", TextView.class);
    target.grayBorder = Utils.findRequiredView(source, R.id.grayBorder, "field 'grayBorder'");
    target.tvGray = Utils.findRequiredViewAsType(source, R.id.tvGray, "field 'tvGray'", TextView.class);
    target.clEditorMenu = Utils.findRequiredViewAsType(source, R.id.clEditorMenu, "field 'clEditorMenu'", ConstraintLayout.class);
    target.clCropMenu = Utils.findRequiredViewAsType(source, R.id.clCropMenu, "field 'clCropMenu'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tvSmartCrop, "field 'tvSmartCrop' and method 'onClick'");
    target.tvSmartCrop = Utils.castView(view, R.id.tvSmartCrop, "field 'tvSmartCrop'", TextView.class);
    viewTvSmartCrop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFullCrop, "field 'tvFullCrop' and method 'onClick'");
    target.tvFullCrop = Utils.castView(view, R.id.tvFullCrop, "field 'tvFullCrop'", TextView.class);
    viewTvFullCrop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The crop view comes from the SmartCropper library, and a mismatch in the layout type throws
    // here.
    target.ivCropView = Utils.findRequiredViewAsType(source, R.id.ivCropView, "field 'ivCropView'", CropImageView.class);
    target.viewPager2 = Utils.findRequiredViewAsType(source, R.id.viewPager2, "field 'viewPager2'", ViewPager2.class);
    target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
    // From here on, the views are bound only for clicks and no field on target receives them,
    // which is why the description mentions only the method.
    view = Utils.findRequiredView(source, R.id.ivPageBack, "method 'onClick'");
    viewIvPageBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRotateLeft, "method 'onClick'");
    viewTvRotateLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCrop, "method 'onClick'");
    viewTvCrop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRotateRight, "method 'onClick'");
    viewTvRotateRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivNextPage, "method 'onClick'");
    viewIvNextPage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPreviousPage, "method 'onClick'");
    viewIvPreviousPage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCancelCrop, "method 'onClick'");
    viewTvCancelCrop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDoneCrop, "method 'onClick'");
    viewTvDoneCrop = view;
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
    // The target is read into a local and this.target is nulled before anything else, so a
    // repeated unbind fails at the check instead of clearing fields twice.
    PhotoEditorActivity target = this.target;
    // A second unbind, or one after a failed construction left target unset, throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to views from the old layout, and any use
    // of them after unbind would hit a null.
    target.tvExport = null;
    target.ivOriginalPic = null;
    target.ivEnhancePic = null;
    target.ivBlackWhitePic = null;
    target.ivSharpenPic = null;
    target.ivGrayPic = null;
    target.lnPageIndicator = null;
    target.tvPageIndicator = null;
    target.tvDelete = null;
    target.tvReplace = null;
    target.originalBorder = null;
    target.tvOriginal = null;
    target.enhanceBorder = null;
    target.tvEnhance = null;
    target.blackWhiteBorder = null;
    target.tvBlackWhite = null;
    target.sharpenBorder = null;
    target.tvSharpen = null;
    target.grayBorder = null;
    target.tvGray = null;
    target.clEditorMenu = null;
    target.clCropMenu = null;
    target.tvSmartCrop = null;
    target.tvFullCrop = null;
    target.ivCropView = null;
    target.viewPager2 = null;
    target.iv_screen = null;

    // The anonymous listeners capture target. Clearing them breaks the link from view to listener
    // to activity, and nulling the field then releases the view from this binding.
    viewTvExport.setOnClickListener(null);
    viewTvExport = null;
    viewIvOriginalPic.setOnClickListener(null);
    viewIvOriginalPic = null;
    viewIvEnhancePic.setOnClickListener(null);
    viewIvEnhancePic = null;
    viewIvBlackWhitePic.setOnClickListener(null);
    viewIvBlackWhitePic = null;
    viewIvSharpenPic.setOnClickListener(null);
    viewIvSharpenPic = null;
    viewIvGrayPic.setOnClickListener(null);
    viewIvGrayPic = null;
    viewTvDelete.setOnClickListener(null);
    viewTvDelete = null;
    viewTvReplace.setOnClickListener(null);
    viewTvReplace = null;
    viewTvSmartCrop.setOnClickListener(null);
    viewTvSmartCrop = null;
    viewTvFullCrop.setOnClickListener(null);
    viewTvFullCrop = null;
    viewIvPageBack.setOnClickListener(null);
    viewIvPageBack = null;
    viewTvRotateLeft.setOnClickListener(null);
    viewTvRotateLeft = null;
    viewTvCrop.setOnClickListener(null);
    viewTvCrop = null;
    viewTvRotateRight.setOnClickListener(null);
    viewTvRotateRight = null;
    viewIvNextPage.setOnClickListener(null);
    viewIvNextPage = null;
    viewIvPreviousPage.setOnClickListener(null);
    viewIvPreviousPage = null;
    viewTvCancelCrop.setOnClickListener(null);
    viewTvCancelCrop = null;
    viewTvDoneCrop.setOnClickListener(null);
    viewTvDoneCrop = null;
  }
}
