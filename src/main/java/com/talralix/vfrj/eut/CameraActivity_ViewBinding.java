/*
 * Connects CameraActivity's layout to its fields and click handling. The constructor looks up each
 * id in the root view and assigns the matching field, and for the seven clickable views it also
 * installs a debouncing listener that calls target.onClick(v), so the activity tells the buttons
 * apart by the view passed in. The button fields keep those views so unbind can remove their
 * listeners after clearing the target's fields; unbind may run once only.
 */
package com.talralix.vfrj.eut;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talralix.vfrj.eut.view.CameraTabView;
import com.talralix.vfrj.eut.view.GridLineView;

public class CameraActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  public CameraActivity target;

  /**
   * These hold the clickable views only so unbind can detach their listeners; pageBackButton has
   * no matching field on the activity.
   */
  public View gridButton;

  public View flashButton;

  public View takePictureButton;

  public View nextButton;

  public View albumButton;

  public View importDocButton;

  public View pageBackButton;

  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target, View view) {
    this.target = target;

    // view1 is reused for each clickable view: findRequiredView throws when the id is absent from
    // the layout, castView checks the type, and the same view then gets the listener.
    View view1;
    view1 = Utils.findRequiredView(view, R.id.ivGrid, "field 'ivGrid' and method 'onClick'");
    target.ivGrid = Utils.castView(view1, R.id.ivGrid, "field 'ivGrid'", ImageView.class);
    gridButton = view1;
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // been handled, so a double tap reaches onClick once.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view1 = Utils.findRequiredView(view, R.id.ivFlash, "field 'ivFlash' and method 'onClick'");
    target.ivFlash = Utils.castView(view1, R.id.ivFlash, "field 'ivFlash'", ImageView.class);
    flashButton = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without a click handler are looked up and type-checked in one findRequiredViewAsType
    // call.
    target.viewFinder = Utils.findRequiredViewAsType(view, R.id.viewFinder, "field 'viewFinder'", PreviewView.class);
    target.gridLineView = Utils.findRequiredViewAsType(view, R.id.gridLineView, "field 'gridLineView'", GridLineView.class);
    target.tvSwitchTip = Utils.findRequiredViewAsType(view, R.id.tvSwitchTip, "field 'tvSwitchTip'", TextView.class);
    target.cameraTabView = Utils.findRequiredViewAsType(view, R.id.cameraTabView, "field 'cameraTabView'", CameraTabView.class);
    target.ivAlbum = Utils.findRequiredViewAsType(view, R.id.ivAlbum, "field 'ivAlbum'", ImageView.class);
    view1 = Utils.findRequiredView(view, R.id.ivTakePicture, "field 'ivTakePicture' and method 'onClick'");
    target.ivTakePicture = Utils.castView(view1, R.id.ivTakePicture, "field 'ivTakePicture'", ImageView.class);
    takePictureButton = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.clMultiPreview = Utils.findRequiredViewAsType(view, R.id.clMultiPreview, "field 'clMultiPreview'", ConstraintLayout.class);
    target.rvPhotoContent = Utils.findRequiredViewAsType(view, R.id.rvPhotoContent, "field 'rvPhotoContent'", RecyclerView.class);
    view1 = Utils.findRequiredView(view, R.id.tvNext, "field 'tvNext' and method 'onClick'");
    target.tvNext = Utils.castView(view1, R.id.tvNext, "field 'tvNext'", TextView.class);
    nextButton = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view1 = Utils.findRequiredView(view, R.id.lnAlbum, "field 'lnAlbum' and method 'onClick'");
    target.lnAlbum = Utils.castView(view1, R.id.lnAlbum, "field 'lnAlbum'", LinearLayout.class);
    albumButton = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // viewPoint is kept as a plain View, so no type check is needed.
    target.viewPoint = Utils.findRequiredView(view, R.id.viewPoint, "field 'viewPoint'");
    target.clBottomMenu = Utils.findRequiredViewAsType(view, R.id.clBottomMenu, "field 'clBottomMenu'", ConstraintLayout.class);
    view1 = Utils.findRequiredView(view, R.id.tvImportDoc, "field 'tvImportDoc' and method 'onClick'");
    target.tvImportDoc = Utils.castView(view1, R.id.tvImportDoc, "field 'tvImportDoc'", TextView.class);
    importDocButton = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTextOcr = Utils.findRequiredViewAsType(view, R.id.tvTextOcr, "field 'tvTextOcr'", TextView.class);
    target.tvAlbum = Utils.findRequiredViewAsType(view, R.id.tvAlbum, "field 'tvAlbum'", TextView.class);
    target.iv_screen = Utils.findRequiredViewAsType(view, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
    // ivPageBack has a click method but no field, so only the listener is set and the view kept in
    // pageBackButton.
    view1 = Utils.findRequiredView(view, R.id.ivPageBack, "method 'onClick'");
    pageBackButton = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraActivity target = this.target;
    // A second unbind throws because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field releases the activity's references to its views.
    target.ivGrid = null;
    target.ivFlash = null;
    target.viewFinder = null;
    target.gridLineView = null;
    target.tvSwitchTip = null;
    target.cameraTabView = null;
    target.ivAlbum = null;
    target.ivTakePicture = null;
    target.clMultiPreview = null;
    target.rvPhotoContent = null;
    target.tvNext = null;
    target.lnAlbum = null;
    target.viewPoint = null;
    target.clBottomMenu = null;
    target.tvImportDoc = null;
    target.tvTextOcr = null;
    target.tvAlbum = null;
    target.iv_screen = null;

    // Listeners are removed too, since each one captures target and would otherwise keep the
    // activity reachable from its views.
    gridButton.setOnClickListener(null);
    gridButton = null;
    flashButton.setOnClickListener(null);
    flashButton = null;
    takePictureButton.setOnClickListener(null);
    takePictureButton = null;
    nextButton.setOnClickListener(null);
    nextButton = null;
    albumButton.setOnClickListener(null);
    albumButton = null;
    importDocButton.setOnClickListener(null);
    importDocButton = null;
    pageBackButton.setOnClickListener(null);
    pageBackButton = null;
  }
}
