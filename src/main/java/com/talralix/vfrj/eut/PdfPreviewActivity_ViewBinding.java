/*
 * Connects PdfPreviewActivity to its layout. The constructor looks up five views by id and stores
 * them in the activity's fields, then routes taps on five other views to the activity's onClick
 * through DebouncingOnClickListener. unbind undoes both steps and can run only once.
 */
package com.talralix.vfrj.eut;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PdfPreviewActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind. A null value means the bindings are gone.
     */
    public PdfPreviewActivity target;

    /**
     * Kept so that unbind can detach the listeners it attached.
     */
    public View pageBackView;
    public View deleteView;
    public View recognizeWordView;
    public View shareWordView;
    public View savePhotoView;

    @UiThread
    public PdfPreviewActivity_ViewBinding(final PdfPreviewActivity target, View source) {
        this.target = target;

        // Reused for each clickable view in turn. The "method 'onClick'" text names the handler in
        // the error raised if an id is missing.
        View view;
        target.tvPageTitle = Utils.findRequiredViewAsType(source, R.id.tvPageTitle, "field 'tvPageTitle'", TextView.class);
        target.viewPager2 = Utils.findRequiredViewAsType(source, R.id.viewPager2, "field 'viewPager2'", ViewPager2.class);
        target.rvPdfContent = Utils.findRequiredViewAsType(source, R.id.rvPdfContent, "field 'rvPdfContent'", RecyclerView.class);
        target.flGallery = Utils.findRequiredViewAsType(source, R.id.flGallery, "field 'flGallery'", FrameLayout.class);
        target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ivPageBack, "method 'onClick'");
        pageBackView = view;
        // Each of the five views forwards to the same onClick, which switches on the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }

        });
        view = Utils.findRequiredView(source, R.id.ivDelete, "method 'onClick'");
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }

        });
        view = Utils.findRequiredView(source, R.id.tvRecognizeWord, "method 'onClick'");
        recognizeWordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }

        });
        view = Utils.findRequiredView(source, R.id.tvShareWord, "method 'onClick'");
        shareWordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }

        });
        view = Utils.findRequiredView(source, R.id.tvSavePhoto, "method 'onClick'");
        savePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }

        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PdfPreviewActivity target = this.target;
        // A second call throws IllegalStateException, because target was cleared by the first
        // call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvPageTitle = null;
        target.viewPager2 = null;
        target.rvPdfContent = null;
        target.flGallery = null;
        target.iv_screen = null;

        // Removes the listeners before the views are dropped, so no tap reaches the activity
        // afterwards.
        pageBackView.setOnClickListener(null);
        pageBackView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        recognizeWordView.setOnClickListener(null);
        recognizeWordView = null;
        shareWordView.setOnClickListener(null);
        shareWordView = null;
        savePhotoView.setOnClickListener(null);
        savePhotoView = null;
    }
}
