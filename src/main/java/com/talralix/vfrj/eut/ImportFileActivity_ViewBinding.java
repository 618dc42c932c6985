/*
 * Binds the import screen's views to the activity. The constructor finds each view by id in source
 * and stores it in the activity's fields. It also gives the four clickable views listeners that
 * forward to onClick. unbind reverses this by clearing those fields and removing the listeners,
 * and it may run only once.
 */
package com.talralix.vfrj.eut;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ImportFileActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind, which uses null to detect a second call.
     */
    public ImportFileActivity target;

    /**
     * Clickable views are kept here so unbind can remove their listeners.
     */
    public View viewImport;

    public View viewPdfTab;

    public View viewWordTab;

    public View viewPageBack;

    @UiThread
    public ImportFileActivity_ViewBinding(final ImportFileActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method in the error raised when the view is
        // missing from the layout.
        view = Utils.findRequiredView(source, R.id.tvImport, "field 'tvImport' and method 'onClick'");
        target.tvImport = Utils.castView(view, R.id.tvImport, "field 'tvImport'", TextView.class);
        viewImport = view;
        // The debouncing listener ignores a click that follows another too closely, then hands the
        // view to onClick, whose id chooses the action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.tvImportTip = Utils.findRequiredViewAsType(source, R.id.tvImportTip, "field 'tvImportTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvPdfTab, "field 'tvPdfTab' and method 'onClick'");
        target.tvPdfTab = Utils.castView(view, R.id.tvPdfTab, "field 'tvPdfTab'", TextView.class);
        viewPdfTab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.viewPdfIndicator = Utils.findRequiredView(source, R.id.viewPdfIndicator, "field 'viewPdfIndicator'");
        view = Utils.findRequiredView(source, R.id.tvWordTab, "field 'tvWordTab' and method 'onClick'");
        target.tvWordTab = Utils.castView(view, R.id.tvWordTab, "field 'tvWordTab'", TextView.class);
        viewWordTab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.viewWordIndicator = Utils.findRequiredView(source, R.id.viewWordIndicator, "field 'viewWordIndicator'");
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
        target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
        // The back button has no field in the activity; only its view is kept here, for unbind.
        view = Utils.findRequiredView(source, R.id.ivPageBack, "method 'onClick'");
        viewPageBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ImportFileActivity target = this.target;
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvImport = null;
        target.tvImportTip = null;
        target.tvPdfTab = null;
        target.viewPdfIndicator = null;
        target.tvWordTab = null;
        target.viewWordIndicator = null;
        target.rvContent = null;
        target.tvEmpty = null;
        target.iv_screen = null;

        // Removing the listeners drops the activity reference that each anonymous listener holds.
        viewImport.setOnClickListener(null);
        viewImport = null;
        viewPdfTab.setOnClickListener(null);
        viewPdfTab = null;
        viewWordTab.setOnClickListener(null);
        viewWordTab = null;
        viewPageBack.setOnClickListener(null);
        viewPageBack = null;
    }
}
